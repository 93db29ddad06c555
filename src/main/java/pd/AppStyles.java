package pd;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class AppStyles {
    public static int AlertDialogTheme = R.style.AlertDialogTheme;
    public static int dialogTheme = R.style.AlertDialogTheme;
    public static int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
    public static int BottomSheetDialog = R.style.BottomSheetDialogTheme;
    public static int priceDetailsPanel = R.style.BottomSheetDialogTheme;
    public static int services_dialog_fragment = R.style.AlertDialogTheme;
}
