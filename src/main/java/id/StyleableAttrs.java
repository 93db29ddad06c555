package id;

import com.priravik.priravik.R;

/** Styleable attribute sets of the app's own views, pointing at R. */
public final class StyleableAttrs {
    public static int[] OrderActionButtonView = R.styleable.OrderActionButtonView;
    public static int OrderActionButtonView_backgroundTint = R.styleable.OrderActionButtonView_backgroundTint;
    public static int OrderActionButtonView_count = R.styleable.OrderActionButtonView_count;
    public static int OrderActionButtonView_endIcon = R.styleable.OrderActionButtonView_endIcon;
    public static int OrderActionButtonView_endIconTint = R.styleable.OrderActionButtonView_endIconTint;
    public static int OrderActionButtonView_startIcon = R.styleable.OrderActionButtonView_startIcon;
    public static int OrderActionButtonView_startIconTint = R.styleable.OrderActionButtonView_startIconTint;
    public static int OrderActionButtonView_text = R.styleable.OrderActionButtonView_text;
    public static int OrderActionButtonView_textColor = R.styleable.OrderActionButtonView_textColor;
    public static int[] PriceTextAccentButton = R.styleable.PriceTextAccentButton;
    public static int PriceTextAccentButton_priceLayout = R.styleable.PriceTextAccentButton_priceLayout;
    public static int PriceTextAccentButton_sectionText = R.styleable.PriceTextAccentButton_sectionText;
    public static int[] RatingView = R.styleable.RatingView;
    public static int RatingView_activeColor = R.styleable.RatingView_activeColor;
    public static int RatingView_inactiveColor = R.styleable.RatingView_inactiveColor;
    public static int RatingView_rating = R.styleable.RatingView_rating;
    public static int RatingView_starCount = R.styleable.RatingView_starCount;
    public static int RatingView_starDrawable = R.styleable.RatingView_starDrawable;
    public static int RatingView_starSize = R.styleable.RatingView_starSize;
    public static int RatingView_starSpacing = R.styleable.RatingView_starSpacing;
    public static int[] SectionCardView = R.styleable.SectionCardView;
    public static int SectionCardView_divider = R.styleable.SectionCardView_divider;
    public static int SectionCardView_fixedSize = R.styleable.SectionCardView_fixedSize;
    public static int SectionCardView_orientation = R.styleable.SectionCardView_orientation;
    public static int SectionCardView_sectionCount = R.styleable.SectionCardView_sectionCount;
    public static int SectionCardView_sectionPadding = R.styleable.SectionCardView_sectionPadding;
    public static int[] SlidingFloatingActionButton = R.styleable.SlidingFloatingActionButton;
    public static int SlidingFloatingActionButton_icon = R.styleable.SlidingFloatingActionButton_icon;
    public static int[] StepIndicator = R.styleable.StepIndicator;
    public static int StepIndicator_activeColor = R.styleable.StepIndicator_activeColor;
    public static int StepIndicator_stepHeight = R.styleable.StepIndicator_stepHeight;
    public static int StepIndicator_stepSpacing = R.styleable.StepIndicator_stepSpacing;
    public static int StepIndicator_stepWidth = R.styleable.StepIndicator_stepWidth;
    public static int[] TextAccentButton = R.styleable.TextAccentButton;
    public static int TextAccentButton_firstText = R.styleable.TextAccentButton_firstText;
    public static int TextAccentButton_firstTextColor = R.styleable.TextAccentButton_firstTextColor;
    public static int TextAccentButton_itemLayout = R.styleable.TextAccentButton_itemLayout;
    public static int TextAccentButton_secondText = R.styleable.TextAccentButton_secondText;
    public static int TextAccentButton_secondTextColor = R.styleable.TextAccentButton_secondTextColor;
    public static int[] ChatInputPanel = R.styleable.ChatInputPanel;
    public static int ic_message_media = R.styleable.ChatInputPanel_ic_message_media;
    public static int start_icon_tint = R.styleable.ChatInputPanel_start_icon_tint;
}
