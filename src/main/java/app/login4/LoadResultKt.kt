package app.login4

/**
 * Данные результата, если это Success, иначе null.
 */
val LoadResult.successData: LoginData?
    get() = (this as? LoadResult.Success)?.data
