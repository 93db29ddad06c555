package app.dao

/** The DAO of `identity_status`; its callers use no queries of it. */
interface IdentityDao
