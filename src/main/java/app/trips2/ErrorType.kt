package app.trips2

sealed class ErrorType(private val errorCode: Int) {
    object ErrorKind1 : ErrorType(1)
    object ErrorKind2 : ErrorType(2)
    object ErrorKind3 : ErrorType(3)
    object ErrorKind4 : ErrorType(4)
    object ErrorKind5 : ErrorType(5)
    object ErrorKind6 : ErrorType(6)
    object ErrorKind7 : ErrorType(7)
    object ErrorKind8 : ErrorType(8)
    object ErrorKind9 : ErrorType(9)
    object ErrorKind10 : ErrorType(10)
    object ErrorKind11 : ErrorType(11)
    object ErrorKind100 : ErrorType(100)
    object ErrorKind200 : ErrorType(200)
    /**
     * Shares code 10 with ErrorKind10, and ServiceTariffNotice shares 11 with ErrorKind11, so
     * match on type, not code.
     */
    class ServiceTariffError(val isServiceTariff: Boolean) : ErrorType(10)
    class ServiceTariffNotice(val isServiceTariff: Boolean) : ErrorType(11)
}
