package resources;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int april = R.string.april;
    public static final int august = R.string.august;
    public static final int authCodeTypesError = R.string.authCodeTypesError;
    public static final int createPinTitle = R.string.createPinTitle;
    public static final int dateWithTime = R.string.dateWithTime;
    public static final int premiumRub = R.string.premiumRub;
    public static final int december = R.string.december;
    public static final int defaultErrorMessage = R.string.defaultErrorMessage;
    public static final int default_ticket_type_name = R.string.default_ticket_type_name;
    public static final int diagnosticsCompleted = R.string.diagnosticsCompleted;
    public static final int diagnosticsFailed = R.string.diagnosticsFailed;
    public static final int diagnosticsInProgress = R.string.diagnosticsInProgress;
    public static final int enterPinTitle = R.string.enterPinTitle;
    public static final int february = R.string.february;
    public static final int fileNotUploaded = R.string.fileNotUploaded;
    public static final int fileUploaded = R.string.fileUploaded;
    public static final int firstPointTitle = R.string.firstPointTitle;
    public static final int hardUpdateTitle = R.string.hard_update_title;
    public static final int january = R.string.january;
    public static final int july = R.string.july;
    public static final int june = R.string.june;
    public static final int march = R.string.march;
    public static final int may = R.string.may;
    public static final int modifyPinTitle = R.string.modifyPinTitle;
    public static final int networkDiagnostics = R.string.networkDiagnostics;
    public static final int noDate = R.string.noDate;
    public static final int november = R.string.november;
    public static final int october = R.string.october;
    public static final int offlineError = R.string.offlineError;
    public static final int otherPointTitle = R.string.otherPointTitle;
    public static final int repeatModifiedPinTitle = R.string.repeatModifiedPinTitle;
    public static final int repeatPinTitle = R.string.repeatPinTitle;
    public static final int requestError = R.string.requestError;
    public static final int softUpdateTitle = R.string.soft_update_title;
    public static final int september = R.string.september;
    public static final int today = R.string.today;
    public static final int weekday = R.string.weekday;
    /** The trips tab: title, deletion dialog and result, a trip's menu. */
    public static final int trips_title = R.string.trips_title;
    public static final int delete_trip_confirmation = R.string.trips_delete_confirmation;
    public static final int trip_deleted = R.string.trips_deleted;
    public static final int error_occurred = R.string.trips_error_occurred;
    public static final int yes = R.string.trips_yes;
    public static final int no = R.string.trips_no;
    public static final int trip_repeat = R.string.trips_repeat;
    public static final int trip_return = R.string.trips_return;
    public static final int trip_delete = R.string.trips_delete;
}
