/*
 * Resolves strings either from Android resources, read through a context wrapped for
 * LanguageHandler's current language, or from TopUpCodeService by code. Each lookup is wrapped as
 * a ContentRef and answered with a ContentValue. Failures become ContentValue.Empty, which the
 * public methods turn into an empty string or the caller's default.
 */
package app.strings

import android.content.Context
import com.priravik.tools.ContextWrapperExtension
import content.source.ContentRef
import content.source.ContentValue
import javax.inject.Provider
import java.util.Locale
import calsavo.api.TopUpCodeService
import util.FeatureFlags
import language.LanguageHandler

class StringManagerImpl(
    languageHandlerLazy: Provider<LanguageHandler>,
    repositoryLazy: Provider<TopUpCodeService>,
    context: Context
) : StringManager {

    private val localeContextHolder = LocaleContextHolder(context)
    private val repository by lazy { repositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    /**
     * Only a RemoteCode request reaches the service, and a null reply becomes Empty. Exceptions
     * from submitCode are not caught here.
     */
    private suspend fun getRemote(request: ContentRef): ContentValue =
        request.takeIf { it is ContentRef.RemoteCode }
            ?.let {
                val value = repository.submitCode((it as ContentRef.RemoteCode).code)
                return value?.let {
                    ContentValue.Remote(
                        request = request,
                        value = value
                    )
                } ?: ContentValue.Empty
            } ?: ContentValue.Empty

    /**
     * Any exception while wrapping the context or reading the resource, such as an unknown id,
     * becomes Empty.
     */
    private fun resolveRequest(request: ContentRef): ContentValue {
        return request.takeIf { it is ContentRef.ResourceId }
            ?.let {
                runCatching {
                    ContentValue.Resource(
                        request = request,
                        value = localeContextHolder
                            .getContext(Locale.forLanguageTag(languageHandler.currentLanguage.locale))
                            .getString((it as ContentRef.ResourceId).resId)
                    )
                }.getOrNull() ?: ContentValue.Empty
            } ?: ContentValue.Empty
    }

    /**
     * On a failed lookup the pattern is empty, so the result is empty whatever the arguments. The
     * format locale comes from FeatureFlags, not from the language used to read the resource.
     */
    override fun getFormattedString(resId: Int, vararg format: Any): String =
        String.format(
            FeatureFlags.currentLocale(),
            when (val content = resolveRequest(ContentRef.ResourceId(resId))) {
                is ContentValue.Resource -> content.value
                is ContentValue.Remote -> content.value.toString()
                else -> ""
            },
            *format
        )

    /**
     * A null reply from the service also yields defaultValue.
     */
    override suspend fun getRemoteString(code: String, defaultValue: String): String =
        when (val content = getRemote(ContentRef.RemoteCode(code))) {
            is ContentValue.Remote -> content.value.toString()
            else -> defaultValue
        }

    override fun getString(resId: Int): String =
        when (val content = resolveRequest(ContentRef.ResourceId(resId))) {
            is ContentValue.Resource -> content.value
            is ContentValue.Remote -> content.value.toString()
            else -> ""
        }

    /**
     * Keeps a context wrapped with the last requested locale and rewraps it when the locale changes.
     */
    private class LocaleContextHolder(appContext: Context) {

        /**
         * This starts as null, so the first lookup always wraps.
         */
        private var lastLocale: Locale? = null
        private var context: Context = appContext

        private fun updateContext(ctx: Context, locale: Locale) {
            if (lastLocale != locale) {
                lastLocale = locale
                // If wrapping throws or returns null, the unwrapped ctx is kept. Because
                // lastLocale is already set, wrapping is not tried again until the locale changes.
                context = runCatching {
                    ContextWrapperExtension.wrap(ctx, locale) ?: ctx
                }.getOrDefault(ctx)
            }
        }

        fun getContext(locale: Locale): Context {
            // The stored context is passed, so a locale change wraps the previously wrapped
            // context rather than appContext.
            updateContext(context, locale)
            return context
        }
    }
}
