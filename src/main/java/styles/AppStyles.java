package styles;

import com.priravik.priravik.R;

/** The bottom-sheet panels' dialog style (tariffs, carriers), pointing at R. */
public final class AppStyles {
    public static final int bottomSheetDialogStyle = R.style.BottomSheetDialogTheme;
    public static final int bottomSheetStyle = R.style.BottomSheetDialogTheme;
    public static final int JointTripTheme = R.style.AppTheme;
}
