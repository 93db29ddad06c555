/*
 * Builds a new ReviewErrorMapper on each call, and ReviewComponents passes it to lazy as the
 * initializer for its provider field.
 */
package app.review

internal object DefaultProviderFactory : () -> ReviewErrorMapper {

    override fun invoke(): ReviewErrorMapper = ReviewErrorMapper()
}
