// Stand-in for the Sophix hot-patch SDK (com.taobao.sophix), which no registry serves:
// marks the nested class of a SophixApplication that names the program's real Application.
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
