package id;

import com.priravik.priravik.R;

/** Styleable attribute sets of the app's own views, pointing at R. */
public final class StyleableAttrs {
    public static int[] SectionCardView = R.styleable.SectionCardView;
    public static int SectionCardView_divider = R.styleable.SectionCardView_divider;
    public static int SectionCardView_fixedSize = R.styleable.SectionCardView_fixedSize;
    public static int SectionCardView_orientation = R.styleable.SectionCardView_orientation;
    public static int SectionCardView_sectionCount = R.styleable.SectionCardView_sectionCount;
    public static int SectionCardView_sectionPadding = R.styleable.SectionCardView_sectionPadding;
    public static int[] TextAccentButton = R.styleable.TextAccentButton;
    public static int TextAccentButton_firstText = R.styleable.TextAccentButton_firstText;
    public static int TextAccentButton_firstTextColor = R.styleable.TextAccentButton_firstTextColor;
    public static int TextAccentButton_itemLayout = R.styleable.TextAccentButton_itemLayout;
    public static int TextAccentButton_secondText = R.styleable.TextAccentButton_secondText;
    public static int TextAccentButton_secondTextColor = R.styleable.TextAccentButton_secondTextColor;
}
