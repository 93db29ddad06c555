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

    // The order check's kinds by the names its handler (CheckOrderInteractorImpl) gives them; which numbered
    // kind each one is is not known, so each has a code of its own.
    object NoSuchTariff : ErrorType(12)
    object SocketChanged : ErrorType(13)
    object RefreshTariffCostRequired : ErrorType(14)
    object RefreshRequired : ErrorType(15)
    object OutsideCourierArea : ErrorType(16)
    object ValidationError : ErrorType(17)
    object FirstOptionRequired : ErrorType(18)
    /** The services the server offers before an order goes are to be asked (the services dialog). */
    object ChooseARoute : ErrorType(19)
    object ChooseTariff : ErrorType(20)
    object SelectRouteForce : ErrorType(21)
    object Unknown : ErrorType(22)
    object TimeOutError : ErrorType(23)
    object ParcelDeliveryRequired : ErrorType(24)
}
