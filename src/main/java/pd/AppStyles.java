package pd;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class AppStyles {
    public static int AlertDialogTheme = R.style.AlertDialogTheme;
    public static int dialogTheme = R.style.AlertDialogTheme;
    public static int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
}
