/*
 * Stand-in for JetpackMvvm (me.hgj.jetpackmvvm), which no registry here serves: only the members
 * the app calls.
 */
package me.hgj.jetpackmvvm.ext

import java.lang.reflect.ParameterizedType

/** The view model class an object's class names as its first type argument. */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): VM {
    var type = obj.javaClass.genericSuperclass
    // Climbs past plain superclasses to the first generic one; the library reads only the direct
    // superclass's first type argument.
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return type.actualTypeArguments[0] as VM
}
