package tripresources;

import com.priravik.priravik.R;

/** View ids looked up in a shared trip's route point row, pointing at R. */
public final class ViewIds {
    public static final int textView_Title = R.id.textView_Title;
    public static final int textView_Description = R.id.textView_Description;
    public static final int imageView_Type = R.id.imageView_Type;
    public static final int line_Top = R.id.line_Top;
    public static final int line_Bottom = R.id.line_Bottom;
}
