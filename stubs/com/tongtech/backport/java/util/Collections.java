// Stand-in for the backport Collections class that no registry serves: hands on to the JDK's.
package com.tongtech.backport.java.util;

import java.util.List;

public class Collections {
    public static <T> List<T> singletonList(T o) {
        return java.util.Collections.singletonList(o);
    }
}
