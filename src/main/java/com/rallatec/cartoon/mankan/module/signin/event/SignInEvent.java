package com.rallatec.cartoon.mankan.module.signin.event;

/**
 * Posted after a successful sign-in, so screens showing the sign-in entry refresh it.
 */
public class SignInEvent {
}
