// Replaces rxlife-coroutine's LifecycleOwner.rxLifeScope (package androidx.lifecycle, not served)
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope
import java.util.WeakHashMap

private val scopes = WeakHashMap<LifecycleOwner, RxLifeScope>()

/** One scope per owner, cancelled when the owner is destroyed. */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() = synchronized(scopes) { scopes.getOrPut(this) { RxLifeScope(this) } }
