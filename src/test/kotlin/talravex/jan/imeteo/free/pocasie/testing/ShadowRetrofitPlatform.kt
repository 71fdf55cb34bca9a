package talravex.jan.imeteo.free.pocasie.testing

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Retrofit picks its Android platform, which calls back on the main looper, only when java.vm.name
 * is "Dalvik"; under Robolectric it would call back on OkHttp's threads, where the app's view
 * models may not set LiveData. Use with @Config(shadows = [ShadowRetrofitPlatform::class],
 * instrumentedPackages = ["retrofit2"]).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
class ShadowRetrofitPlatform {
    companion object {
        @JvmStatic
        @Implementation
        fun findPlatform(): Any =
            Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }
}
