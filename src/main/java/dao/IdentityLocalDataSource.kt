package dao

/** Local source of the identity status; its callers use no members of it. */
interface IdentityLocalDataSource
