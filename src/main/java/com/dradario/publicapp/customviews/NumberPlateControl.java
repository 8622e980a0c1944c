/*
 * Provides a plate-number entry control with two modes: a split plate of a numeric prefix field
 * plus three letter fields, or a single free-text field. reRenderControls picks the visible mode
 * from plateCategory and clears the inputs. Text watchers on the three letter fields accept only
 * entries from a Latin or an Arabic letter list, lock the script from the first accepted letter
 * into the shared isLatin/isArabic flags, upper-case Latin letters and move focus in the order
 * suffix3, suffix2, suffix1, prefix, then an optional name field. The setters parse stored plates
 * (dash- or space-separated, or numeric letter codes through applyPlateNo) into the fields, and
 * those writes pass through the same watchers. The getters join the fields back and fold some
 * Arabic letter forms to one spelling.
 */
package com.dradario.publicapp.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.dradario.publicapp.R;

import reporting.ErrorReportTask;

import java.util.ArrayList;
import java.util.Locale;

import utils.PrefKeys;
import utils.AppUtils;

public class NumberPlateControl extends LinearLayout {

    /**
     * After either reRender method exactly one of these layouts is visible: categories 0 and 2
     * show otherPlateLayout, validated through otherPlateEdit, and other categories show
     * saudiPlateLayout, validated through the prefix and letter fields.
     */
    public LinearLayout saudiPlateLayout = null, otherPlateLayout = null;
    /**
     * prefixEdit gets a 4-character LengthFilter from the reRender methods; the watchers of
     * suffix1Edit to suffix3Edit wipe any text that is not one whole entry of the letter lists.
     */
    public EditText prefixEdit = null, suffix1Edit = null, suffix2Edit = null, suffix3Edit = null,
            otherPlateEdit = null;
    /**
     * saudiPlateReqView and otherPlateReqView are switched by the plain required-visibility
     * setters; saudiNumberReqView and otherPlateNumberReqView are switched by their OnLoad
     * variants.
     */
    public TextView saudiPlateReqView = null,otherPlateReqView = null,
            saudiNumberReqView = null, otherPlateNumberReqView = null;
    Context context;
    /**
     * Optional field that receives focus once the prefix reaches 4 characters; while it is null
     * the prefix watcher leaves focus where it is.
     */
    EditText nameEditText = null;
    /**
     * Compared against a field's whole text. It holds 17 Latin letters in both cases, so
     * lower-case typing is accepted before the watcher upper-cases it.
     */
    ArrayList<String> latinLetters = null;
    /**
     * 22 Arabic entries, among them several alef forms and the two-char "هـ". Because the watchers
     * move focus only at length 1, accepting "هـ" leaves focus in place.
     */
    ArrayList<String> arabicLetters = null;
    /**
     * Script lock, written by the letter watchers and applyPlateNo, both false at first. A watcher
     * whose sibling letter fields hold text uses the Latin list only when isLatin is true and the
     * Arabic list otherwise, so with neither flag set the Arabic list applies.
     */
    boolean isArabic = false, isLatin = false;
    /**
     * Stored by the reRender methods; applyPlateNo reads it to choose the setter for the plate it
     * assembles.
     */
    int plateType = 0;  // 10 = Motor Cycle
    /**
     * Recreated on each getter call and used only to hand back the value just stored.
     */
    MutableLiveData<String> prefixLiveData, suffixLiveData;
    /**
     * 0 and 2 select the free-text layout, 1 and 3 are checked as a split plate, and
     * validateRequiredFields accepts any other value without checks.
     */
    int plateCategory = 0;   // 0 = other plate



    /**
     * Both constructors build the child views at once, so the public fields are set before the
     * caller sees the object unless setup threw and was reported.
     */
    public NumberPlateControl(Context ctx, AttributeSet attributes) {
        super(ctx, attributes);
        context = ctx;
        setUpLayoutControls2();
    }

    public NumberPlateControl(Context ctx, AttributeSet attributes, int defStyleAttr) {
        super(ctx, attributes, defStyleAttr);
        context = ctx;
        setUpLayoutControls2();
    }

    /**
     * Hit test in screen coordinates: the view's top-left corner from getLocationOnScreen is
     * compared with the event's raw coordinates, edges included. A view at (100, 200) sized 50 by
     * 40 matches raw x from 100 to 150 and raw y from 200 to 240.
     */
    private boolean isPointInsideView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        return (event.getRawX() >= viewX && event.getRawX() <= (viewX + viewWidth) &&
                event.getRawY() >= viewY && event.getRawY() <= (viewY + viewHeight));
    }

    /**
     * Inflates the layout with this control as parent, looks up the children, fills the letter
     * lists, attaches the watchers and ends with reRenderControls(1, 0), whose clearing then
     * already runs through the attached watchers.
     */
    private void setUpLayoutControls2() {
        try {

            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.number_plate_control, this);

            saudiPlateLayout = view.findViewById(R.id.saudiPlateLayout);
            otherPlateLayout = view.findViewById(R.id.otherPlateLayout);
            prefixEdit = view.findViewById(R.id.edtSaudiNumberPrefix);
            suffix1Edit = view.findViewById(R.id.edtSaudiPlateSuffix1);
            suffix2Edit = view.findViewById(R.id.edtSaudiPlateSuffix2);
            suffix3Edit = view.findViewById(R.id.edtSaudiPlateSuffix3);
            otherPlateEdit = view.findViewById(R.id.edtOtherNumberPlate);
            otherPlateReqView = view.findViewById(R.id.txtOtherPlateReq);
            saudiPlateReqView = view.findViewById(R.id.txtSaudiPlateReq);
            saudiNumberReqView = view.findViewById(R.id.txtReqSaudiNumberLabel);
            otherPlateNumberReqView = view.findViewById(R.id.txtReqOtherNumberPlate);

            // Locale.toString yields just the language for a language-only locale, so the check
            // below matches "ar" but not a locale that carries a country, such as ar_SA.
            Locale loc = getResources().getConfiguration().locale;

            latinLetters = new ArrayList<String>();
            arabicLetters = new ArrayList<String>();

            latinLetters.add("A");
            latinLetters.add("B");
            latinLetters.add("D");
            latinLetters.add("J");
            latinLetters.add("H");
            latinLetters.add("E");
            latinLetters.add("G");
            latinLetters.add("X");
            latinLetters.add("T");
            latinLetters.add("K");
            latinLetters.add("Z");
            latinLetters.add("N");
            latinLetters.add("L");
            latinLetters.add("V");
            latinLetters.add("S");
            latinLetters.add("U");
            latinLetters.add("R");

            latinLetters.add("a");
            latinLetters.add("b");
            latinLetters.add("d");
            latinLetters.add("j");
            latinLetters.add("h");
            latinLetters.add("e");
            latinLetters.add("g");
            latinLetters.add("x");
            latinLetters.add("t");
            latinLetters.add("k");
            latinLetters.add("z");
            latinLetters.add("n");
            latinLetters.add("l");
            latinLetters.add("v");
            latinLetters.add("s");
            latinLetters.add("u");
            latinLetters.add("r");

            arabicLetters.add("ط");
            arabicLetters.add("ص");
            arabicLetters.add("ق");
            arabicLetters.add("ع");
            arabicLetters.add("هـ");
            arabicLetters.add("ه");
            arabicLetters.add("ح");
            arabicLetters.add("د");
            arabicLetters.add("ب");
            arabicLetters.add("ا");
            arabicLetters.add("أ");   //alef with hamza above
            arabicLetters.add("إ");  //alef with hamza below
            arabicLetters.add("آ");
            arabicLetters.add("ر");
            arabicLetters.add("و");
            arabicLetters.add("س");
            arabicLetters.add("ى");    //alef maksura
            arabicLetters.add("ل");   //L
            arabicLetters.add("ن");
            arabicLetters.add("م");
            arabicLetters.add("ك");
            arabicLetters.add("ي");

            // For that locale the letter fields take general text without suggestions, replacing
            // the input type the layout gave them.
            if (loc.toString().trim().equals("ar")) {
                suffix1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                suffix2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                suffix3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }

            // Restores the plain border drawable on each change and, once the text reaches the
            // 4-character limit, moves focus on to nameEditText.
            prefixEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    prefixEdit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (prefixEdit.length() == 4) {
                        if (nameEditText != null)
                            nameEditText.requestFocus();
                    }
                    prefixEdit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));
                }
            });

            // The suffix2 and suffix3 watchers follow the same steps with their own sibling fields
            // and focus target. When both siblings are empty this field decides the script;
            // otherwise its text must match the locked script's list. Accepted text of length 1
            // sends focus on, here to prefixEdit; rejected text is wiped; Latin text is then
            // upper-cased.
            suffix1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    suffix1Edit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    suffix1Edit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));

                    try {
                        // Watchers change the script flags only in this branch, that is while the
                        // other two letter fields are empty.
                        if (suffix2Edit.length() == 0 && suffix3Edit.length() == 0) {
                            if (latinLetters.contains(suffix1Edit.getText().toString())) {
                                isLatin = true;
                                isArabic = false;

                                if (suffix1Edit.length() == 1) {
                                    prefixEdit.requestFocus();
                                }


                            } else if (arabicLetters.contains(suffix1Edit.getText().toString())) {
                                isArabic = true;
                                isLatin = false;

                                if (suffix1Edit.length() == 1) {
                                    prefixEdit.requestFocus();
                                }

                            } else {
                                // Rejected text, including a run of several letters such as "AB",
                                // is removed. The delete and the setText each run this watcher
                                // again; the final setText("") leaves the field empty, and a pass
                                // on empty text matches neither list and deletes nothing, so the
                                // nesting ends.
                                if (editable.length() > 0) {
                                    editable.delete(0, 1);
                                    Selection.setSelection(editable, editable.length());
                                    suffix1Edit.setText("");
                                }
                            }

                        } else {
                            // Siblings hold text: only the list of the locked script counts.
                            if (isLatin) {
                                if (latinLetters.contains(suffix1Edit.getText().toString())) {

                                    if (suffix1Edit.length() == 1) {
                                        prefixEdit.requestFocus();
                                    }

                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix1Edit.setText("");
                                    }
                                }
                            } else {
                                if (arabicLetters.contains(suffix1Edit.getText().toString())) {

                                    if (suffix1Edit.length() == 1) {
                                        prefixEdit.requestFocus();
                                    }

                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix1Edit.setText("");
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A failure here is only printed; the upper-casing step below still runs.
                        ex.printStackTrace();
                    }

                    // Example: typing "b" with empty siblings sets isLatin, moves focus to
                    // prefixEdit, then setText("B") runs the watcher again; "B" is already upper
                    // case, so that pass stops here. Arabic letters are unchanged by toUpperCase
                    // and skip the setText.
                    if (!suffix1Edit.getText().toString().trim().equals("")) {
                        String upper = editable.toString();
                        if (!upper.equals(upper.toUpperCase())) {
                            upper = upper.toUpperCase();
                            suffix1Edit.setText(upper);
                        }
                    }
                }
            });

            // Same rules with suffix1 and suffix3 as siblings; an accepted single letter moves
            // focus to suffix1Edit. This watcher does not reset the field's background.
            suffix2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    try {
                        if (suffix1Edit.length() == 0 && suffix3Edit.length() == 0) {
                            if (latinLetters.contains(suffix2Edit.getText().toString())) {
                                isLatin = true;
                                isArabic = false;

                                if (suffix2Edit.length() == 1) {
                                    suffix1Edit.requestFocus();
                                }
                            } else if (arabicLetters.contains(suffix2Edit.getText().toString())) {
                                isArabic = true;
                                isLatin = false;

                                if (suffix2Edit.length() == 1) {
                                    suffix1Edit.requestFocus();
                                }

                            } else {
                                if (editable.length() > 0) {
                                    editable.delete(0, 1);
                                    Selection.setSelection(editable, editable.length());
                                    suffix2Edit.setText("");
                                }

                            }
                        } else {
                            if (isLatin) {
                                if (latinLetters.contains(suffix2Edit.getText().toString())) {

                                    if (suffix2Edit.length() == 1) {
                                        suffix1Edit.requestFocus();
                                    }
                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix2Edit.setText("");
                                    }
                                }
                            } else {
                                if (arabicLetters.contains(suffix2Edit.getText().toString())) {


                                    if (suffix2Edit.length() == 1) {
                                        suffix1Edit.requestFocus();
                                    }

                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix2Edit.setText("");
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!suffix2Edit.getText().toString().trim().equals("")) {
                        String upper = editable.toString();
                        if (!upper.equals(upper.toUpperCase())) {
                            upper = upper.toUpperCase();
                            suffix2Edit.setText(upper);
                        }
                    }
                }

            });

            // Same rules with suffix1 and suffix2 as siblings; focus moves to suffix2Edit. The
            // reRender methods and clear focus this field first, so typing on an empty plate
            // starts here.
            suffix3Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (suffix1Edit.length() == 0 && suffix2Edit.length() == 0) {
                            if (latinLetters.contains(suffix3Edit.getText().toString())) {
                                isLatin = true;
                                isArabic = false;

                                if (suffix3Edit.length() == 1) {
                                    suffix2Edit.requestFocus();
                                }


                            } else if (arabicLetters.contains(suffix3Edit.getText().toString())) {
                                isArabic = true;
                                isLatin = false;

                                if (suffix3Edit.length() == 1) {
                                    suffix2Edit.requestFocus();
                                }
                            } else {
                                if (editable.length() > 0) {
                                    editable.delete(0, 1);
                                    Selection.setSelection(editable, editable.length());
                                    suffix3Edit.setText("");
                                }
                            }
                        } else {
                            if (isLatin) {
                                if (latinLetters.contains(suffix3Edit.getText().toString())) {

                                    if (suffix3Edit.length() == 1) {
                                        suffix2Edit.requestFocus();
                                    }

                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix3Edit.setText("");
                                    }
                                }
                            } else {
                                if (arabicLetters.contains(suffix3Edit.getText().toString())) {


                                    if (suffix3Edit.length() == 1) {
                                        suffix2Edit.requestFocus();
                                    }

                                } else {
                                    if (editable.length() > 0) {
                                        editable.delete(0, 1);
                                        Selection.setSelection(editable, editable.length());
                                        suffix3Edit.setText("");
                                    }
                                }
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!suffix3Edit.getText().toString().trim().equals("")) {
                        String upper = editable.toString();
                        if (!upper.equals(upper.toUpperCase())) {
                            upper = upper.toUpperCase();
                            suffix3Edit.setText(upper);
                        }
                    }
                }
            });


            // Starting state: category 1 with plate type 0, split layout shown, fields empty,
            // prefix limited to 4 characters and focus on suffix3Edit.
            reRenderControls(1, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
            // A setup failure is printed and sent through ErrorReportTask; views not yet looked up
            // stay null.
            new ErrorReportTask(context, getClass().getName(), "setUpLayoutControls()", ex).execute();
        }
    }

    /**
     * Empties all five fields; the watchers see empty text and change no text or flags, so
     * isLatin/isArabic keep their last values until the next letter typed with empty siblings sets
     * them anew. Focus returns to suffix3Edit, where entry starts.
     */
    public void clear() {

        prefixEdit.setText("");
        suffix1Edit.setText("");
        suffix2Edit.setText("");
        suffix3Edit.setText("");
        otherPlateEdit.setText("");

        suffix3Edit.requestFocus();

        invalidate();
    }

    /**
     * Disables all five fields; layout visibility and text stay as they are.
     */
    public void disable() {
        prefixEdit.setEnabled(false);
        suffix1Edit.setEnabled(false);
        suffix2Edit.setEnabled(false);
        suffix3Edit.setEnabled(false);
        otherPlateEdit.setEnabled(false);

        invalidate();
    }

    /**
     * Re-enables the fields that disable turned off.
     */
    public void enable() {
        prefixEdit.setEnabled(true);
        suffix1Edit.setEnabled(true);
        suffix2Edit.setEnabled(true);
        prefixEdit.setEnabled(true);
        suffix3Edit.setEnabled(true);
        otherPlateEdit.setEnabled(true);

        invalidate();
    }

    /**
     * Fills the control from a stored plate. For gccCountry other than 1 and 3 the whole string
     * goes to the free-text field. Otherwise it splits on "-" into a prefix and parts that are
     * numeric letter codes or letters, maps a code n to PrefKeys' plate letter table at index n -
     * 1, joins the letters without separators and hands "prefix-letters" to
     * setPlateNoForMoterCycle when plateType is 10, else to setPlateNoForSaudi.
     */
    public void applyPlateNo(String Plateno, int gccCountry, String language) {


        if (AppUtils.isNotNullOrEmpty(Plateno)) {

            if (gccCountry != 1 && gccCountry != 3) {
                setPlateNoForOther(Plateno);
            } else {

                // Example: "1234" alone gives one part, so onlySuffix is empty, the setter
                // receives "1234-", and because split drops the empty trailing part only the
                // prefix gets filled.
                String[] splits = Plateno.split("-");
                String prefix = splits[0];
                StringBuilder sb = new StringBuilder();

                String[] onlySuffix = new String[splits.length - 1];

                for (int i = 1; i < splits.length; i++) {
                    onlySuffix[i - 1] = splits[i];
                }

                // The flags are set before any field is written, so the setters and watchers use
                // the matching order and list; any language other than "ar" counts as Latin.
                if (language.equals("ar")) {
                    isArabic = true;
                    isLatin = false;
                } else {
                    isArabic = false;
                    isLatin = true;
                }

                if (language.equals("ar")) { // numeric codes are mapped to letters, in reverse order

                    // Example: parts 3, 5, 7 append the table entries at indexes 6, 4 and 2 in
                    // that order. A code of 0 or beyond the table size throws
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    for (int i = onlySuffix.length - 1; i >= 0; i--) {

                        try {
                            // The two-char heh form is written as the single char "ه", so the
                            // setters, which split the letter string per char, place it in one
                            // field.
                            if (onlySuffix[i].equals("ه"+"ـ")) {
                                sb.append("ه"+"");
                                sb.append("");
                            }else{
                                sb.append(PrefKeys.ARABIC_PLATE_LETTERS[Integer.parseInt(onlySuffix[i]) - 1] + "");
                                sb.append("");
                            }
                        } catch (NumberFormatException e) {
                            // On the first part that is not a number, every part is appended as
                            // given in forward order and the loop ends; letters already appended
                            // from codes stay in front.
                            for (int j = 0; j < onlySuffix.length; j++) {
                                if(onlySuffix[j].equals("ه"+"ـ")){
                                    sb.append("ه"+"");
                                    sb.append("");
                                }else{
                                    sb.append(onlySuffix[j] + "");
                                    sb.append("");
                                }
                            }
                            break;
                        }
                    }

                } else {

                    Log.d("PlateNumberIS", Plateno);
                    // Latin codes keep their order: "1234-1-2" appends the table entries at
                    // indexes 0 and 1.
                    for (int i = 0; i < onlySuffix.length; i++) {

                        try {
                            sb.append(PrefKeys.LATIN_PLATE_LETTERS[Integer.parseInt(onlySuffix[i]) - 1] + "");
                            sb.append("");
                        } catch (NumberFormatException e) {
                            // A non-numeric part appends all parts as given and applies the result
                            // at once before the loop ends.
                            for (int j = 0; j < onlySuffix.length; j++) {
                                sb.append(onlySuffix[j] + "");
                                sb.append("");
                            }

                            String fullPlateNo = prefix + "-" + sb;

                            setPlateNoForSaudi(fullPlateNo);
                            break;
                        }
                    }

                }

                Log.d("NumberPlateControl", prefix + "-" + sb);

                // The plateType field from the last reRender call, not the gccCountry argument,
                // chooses the setter.
                if (plateType == 10) {
                    String fullPlateNo = prefix + "-" + sb;
                    setPlateNoForMoterCycle(fullPlateNo);
                } else {
                    String fullPlateNo = prefix + "-" + sb;
                    setPlateNoForSaudi(fullPlateNo);
                }
            }
        }

    }

    /**
     * Only direct children are tested, so EditTexts nested inside child layouts go through normal
     * dispatch. A hit on a direct EditText child calls performClick and consumes the event, so
     * that child receives no touch events of its own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof EditText) {
                if (isPointInsideView(event, childView)) {
                    // Handle touch event for the EditText child views
                    childView.performClick();
                    return true; // Consume the touch event
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Checks what the current category needs and focuses the first field that fails. Category 0
     * needs non-empty free text. Categories 1 and 3 need a prefix and, by language, the field
     * where entry starts: "en" needs suffix1 and rejects suffix3 without suffix2, while "ar" needs
     * suffix3 and rejects suffix1 without suffix2. Any other language checks only the prefix.
     */
    public boolean validateRequiredFields(String language) {

        if (plateCategory == 0) {
            if (!AppUtils.isNullOrEmpty(otherPlateEdit.getText().toString())) {
                return true;
            } else {
                return false;
            }
        } else if (plateCategory == 1 || plateCategory==3) {

            if (AppUtils.isNullOrEmpty(prefixEdit.getText().toString())) {
                prefixEdit.requestFocus();
                return false;
            } else {
                if (language.equals("en") && AppUtils.isNullOrEmpty(suffix1Edit.getText().toString())) {
                    suffix1Edit.requestFocus();
                    return false;
                } else {
                    if (language.equals("en") && !AppUtils.isNullOrEmpty(suffix3Edit.getText().toString()) && AppUtils.isNullOrEmpty(suffix2Edit.getText().toString())) { //e.g V--N
                        suffix2Edit.requestFocus();
                        return false;
                    } else {
                        // Arabic entry starts at suffix3, so that field is the required one.
                        // Example: suffix3 and suffix1 filled with suffix2 empty fails at the next
                        // check and focuses suffix2.
                        if (language.equals("ar") && AppUtils.isNullOrEmpty(suffix3Edit.getText().toString())) {
                            suffix3Edit.requestFocus();
                            return false;
                        } else {
                            if (language.equals("ar") && !AppUtils.isNullOrEmpty(suffix1Edit.getText().toString()) && AppUtils.isNullOrEmpty(suffix2Edit.getText().toString())) {
                                suffix2Edit.requestFocus();
                                return false;
                            } else if (language.equals("en") && AppUtils.isNullOrEmpty(suffix1Edit.getText().toString())) {
                                return false;
                            } else if (language.equals("ar") && AppUtils.isNullOrEmpty(suffix3Edit.getText().toString())) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            // Category 2 and any unlisted value land here and pass without the free-text field
            // being checked.
            prefixEdit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));
            suffix1Edit.setBackground(context.getResources().getDrawable(R.drawable.rect_edit_border));
            return true;
        }

    }

    /**
     * Resets the control for a category and type: clears all five fields, stores both values,
     * shows the matching layout and focuses suffix3Edit. The clearing runs the watchers with empty
     * text, which change nothing. Category 0 leaves prefixEdit's filters as they were; every other
     * category sets the 4-character limit, and category 2 clears again and switches to the
     * free-text layout.
     */
    public void reRenderControls(int plateCategory, int plateType) {
        try {

            prefixEdit.setText("");
            suffix1Edit.setText("");
            suffix2Edit.setText("");
            suffix3Edit.setText("");
            otherPlateEdit.setText("");

            suffix3Edit.setVisibility(VISIBLE);
            suffix3Edit.requestFocus();

            this.plateType = plateType;
            this.plateCategory = plateCategory;

            if (plateCategory == 0) {
                saudiPlateLayout.setVisibility(GONE);
                otherPlateLayout.setVisibility(VISIBLE);
            } else {
                saudiPlateLayout.setVisibility(VISIBLE);
                otherPlateLayout.setVisibility(GONE);

                if (this.plateCategory == 1 && plateType == 10) {
                    suffix3Edit.setVisibility(VISIBLE);
                    suffix3Edit.requestFocus();
                }

                if (this.plateCategory == 2) {

                    prefixEdit.setText("");
                    suffix1Edit.setText("");
                    suffix2Edit.setText("");
                    suffix3Edit.setText("");

                    saudiPlateLayout.setVisibility(GONE);
                    otherPlateLayout.setVisibility(VISIBLE);
                }

                if (this.plateCategory == 3 || plateType == 10) {
                    prefixEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    suffix3Edit.setVisibility(VISIBLE);
                    suffix3Edit.requestFocus();
                } else {
                    prefixEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new ErrorReportTask(context, getClass().getName(), "reRenderControlsAndAlterValidations()", ex).execute();
        }
    }

    /**
     * Joins prefix and letter fields without separators, e.g. "1234", "A", "B", "C" gives
     * "1234ABC"; the free-text field is not included.
     */
    public String getPlateNo() {
        return prefixEdit.getText().toString() + suffix1Edit.getText().toString() + suffix2Edit.getText().toString() + suffix3Edit.getText().toString();

    }

    /**
     * Returns the prefix text unchanged.
     */
    public String getPlateNoPrefix() {
        prefixLiveData = new MutableLiveData<>();
        prefixLiveData.setValue(prefixEdit.getText().toString());
        return prefixLiveData.getValue();
    }

    /**
     * Joins the three letter fields with single spaces and keeps empty fields, so "A", "", ""
     * gives "A" followed by two spaces, which setPlateNoSuffix splits back into three parts. With
     * isArabic set, a field containing an alef with hamza or madda becomes the plain alef and one
     * containing "ي" becomes "ى"; the alef test wins if both match.
     */
    public String getPlateNoSufix() {

        suffixLiveData = new MutableLiveData<>();
        String col1 = suffix1Edit.getText().toString();
        String col2 = suffix2Edit.getText().toString();
        String col3 = suffix3Edit.getText().toString();

        if (isArabic) {

            if (col1.contains("أ") || col1.contains("إ") || col1.contains("آ")) {
                col1 = "ا";
            } else if (col1.contains("ي")) {
                col1 = "ى";
            }

            if (col2.contains("أ") || col2.contains("إ") || col2.contains("آ")) {
                col2 = "ا";
            } else if (col2.contains("ي")) {
                col2 = "ى";
            }

            if (col3.contains("أ") || col3.contains("إ") || col3.contains("آ")) {
                col3 = "ا";
            } else if (col3.contains("ي")) {
                col3 = "ى";
            }
        }

        String sufix = col1 + " " + col2 + " " + col3;

        suffixLiveData.setValue(sufix);
        return suffixLiveData.getValue();
    }

    /**
     * Text of the free-text field, the one shown for categories 0 and 2.
     */
    public String getPlateNoWithoutPrefixSuffix() {
        return otherPlateEdit.getText().toString();
    }

    /** The plate type picked ([plateCategory]) and its registration type, as the RMS vehicle listing sets them: the same as reRenderControls. */
    public void setPlateType(int plateCategory, int plateType) {
        reRenderControls(plateCategory, plateType);
    }

    /**
     * Same mode switch as reRenderControls but without clearing, so values filled before the call
     * stay; in category 2 the letter fields are hidden yet keep their text for getPlateNo. Plate
     * type 10 alone does not enter the category-3 branch here.
     */
    public void reRenderControlsOnLoad(int plateCategory, int plateType) {
        try {


            suffix3Edit.setVisibility(VISIBLE);
            suffix3Edit.requestFocus();

            this.plateType = plateType;
            this.plateCategory = plateCategory;

            if (plateCategory == 0) {
                saudiPlateLayout.setVisibility(GONE);
                otherPlateLayout.setVisibility(VISIBLE);
            } else {
                saudiPlateLayout.setVisibility(VISIBLE);
                otherPlateLayout.setVisibility(GONE);

                if (this.plateCategory == 1 && plateType == 10) {
                    suffix3Edit.setVisibility(VISIBLE);
                    suffix3Edit.requestFocus();
                }

                if (this.plateCategory == 2) {
                    saudiPlateLayout.setVisibility(GONE);
                    otherPlateLayout.setVisibility(VISIBLE);
                }

                if (this.plateCategory == 3) {
                    prefixEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    suffix3Edit.setVisibility(VISIBLE);
                    suffix3Edit.requestFocus();
                } else {
                    prefixEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new ErrorReportTask(context, getClass().getName(), "reRenderControlsAndAlterValidations()", ex).execute();
        }
    }

    /**
     * Sets TYPE_NULL on all five fields, which also replaces the text type given to the letter
     * fields for the "ar" locale; text written by the setters still passes through the watchers.
     */
    public void disableKeyboardInput() {
        prefixEdit.setInputType(InputType.TYPE_NULL);
        suffix1Edit.setInputType(InputType.TYPE_NULL);
        suffix2Edit.setInputType(InputType.TYPE_NULL);
        suffix3Edit.setInputType(InputType.TYPE_NULL);
        otherPlateEdit.setInputType(InputType.TYPE_NULL);

        invalidate();
    }

    /**
     * Needs at least two space-separated parts, otherwise splits[1] throws. For "en" the number
     * comes first: "1234 A B C" fills the prefix with 1234 and suffix1 to suffix3 with A, B, C.
     * Fields a shorter input does not reach keep their old text.
     */
    public void setPlateNoParts(String plateno, String language, int plateType) {
        String[] splits = plateno.split(" ");

        if (language.equalsIgnoreCase("en")) {
            suffix1Edit.setText(splits[1]);
            if (splits.length == 3) {
                suffix1Edit.setText(splits[1]);
                suffix2Edit.setText(splits[2]);
            }

            if (splits.length == 4) {
                suffix1Edit.setText(splits[1]);
                suffix2Edit.setText(splits[2]);
                suffix3Edit.setText(splits[3]);
            }

            prefixEdit.setText(splits[0]);
        } else {
            // Written before the part count is known; with two parts this puts the number into
            // suffix1, where its watcher wipes it because a digit string is in neither letter
            // list.
            suffix1Edit.setText(splits[1]);
            if (splits.length == 3) {
                prefixEdit.setText(splits[2]);

                if (plateType != 10) {

                    suffix1Edit.setText("");
                    suffix2Edit.setText(splits[1]);
                    suffix3Edit.setText(splits[0]);

                } else {

                    suffix1Edit.setText("");
                    suffix2Edit.setText(splits[1]);
                    suffix3Edit.setText(splits[0]);

                }
            } else {
                if (splits.length == 4) {
                    prefixEdit.setText(splits[3]);
                    suffix1Edit.setText(splits[2]);
                    suffix2Edit.setText(splits[1]);
                    suffix3Edit.setText(splits[0]);
                } else {
                    // Two parts, L1 1234: suffix3 gets L1 and the prefix gets 1234.
                    prefixEdit.setText(splits[1]);

                    if (plateType != 10) {
                        suffix3Edit.setText(splits[0]);
                    } else {
                        suffix3Edit.setText(splits[0]);
                    }
                }
            }
        }
    }

    /**
     * Applies one focusable flag to all five fields; enabled state is not touched.
     */
    public void setFocusableValue(boolean isFocusable) {

        prefixEdit.setFocusable((isFocusable));
        suffix1Edit.setFocusable(isFocusable);
        suffix2Edit.setFocusable(isFocusable);
        suffix3Edit.setFocusable(isFocusable);
        otherPlateEdit.setFocusable(isFocusable);
    }

    public void setNameEditText(EditText nameEditText) {
        this.nameEditText = nameEditText;
    }

    /**
     * Acts only while the free-text layout is visible, so it belongs after a reRender call; the
     * OnLoad variant below switches otherPlateNumberReqView instead.
     */
    public void setOtherPlateRequiredVisibility(boolean value) {
        if (otherPlateLayout.getVisibility() == VISIBLE) {
            if (value) {
                otherPlateReqView.setVisibility(VISIBLE);
            } else {
                otherPlateReqView.setVisibility(GONE);
            }
        }
    }

    public void setOtherPlateRequiredVisibilityOnLoad(boolean value) {
        if (otherPlateLayout.getVisibility() == VISIBLE) {
            if (value) {
                otherPlateNumberReqView.setVisibility(VISIBLE);
            } else {
                otherPlateNumberReqView.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the split fields from "prefix-letters", placing each char of the letter part by
     * script; in Latin "1234-ABC" gives A, B, C in suffix1 to suffix3, and each setText runs that
     * field's watcher. Without "-" the fields are cleared. With nothing after the dash, as in
     * "1234-", splits[1] throws and is caught after the prefix is set. Four or more letters fall
     * to the last branch, which places only the first.
     */
    public void setPlateNoForMoterCycle(String Plateno) {


        try {
            if (Plateno.contains("-")) {
                String[] splits = Plateno.split("-");
                if (splits.length > 0) {
                    prefixEdit.setText(splits[0]);

                    if (splits[1].toCharArray().length == 3) {
                        if (isLatin) {
                            suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                            suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                            suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[2]));
                        } else {
                            suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[2]));
                            suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                            suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                        }
                    } else {
                        // Two letters: Latin fills suffix1 and suffix2, while Arabic puts the
                        // first char in suffix2 and the second in suffix3.
                        if (splits[1].toCharArray().length == 2) {
                            if (isLatin) {
                                suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                suffix2Edit.requestFocus();
                            } else {
                                suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                suffix3Edit.requestFocus();
                            }
                        } else {
                            if (isLatin) {
                                suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                            } else {
                                suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                            }
                        }
                    }
                }
            } else {
                prefixEdit.setText("");
                suffix1Edit.setText("");
                suffix2Edit.setText("");
                suffix3Edit.setText("");
                suffix3Edit.requestFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        invalidate();
    }

    /**
     * Writes the whole plate into the free-text field without parsing.
     */
    public void setPlateNoForOther(String plateno) {
        otherPlateEdit.setText(plateno);
        invalidate();
    }

    /**
     * Same placement as setPlateNoForMoterCycle, but it checks for a second part first, so "1234-"
     * fills only the prefix. After placing letters it moves focus to suffix3 for three Latin
     * letters, suffix1 for three Arabic, the last filled field for two, and suffix2 for one.
     */
    public void setPlateNoForSaudi(String Plateno) {


        try {
            if (Plateno.contains("-")) {
                String[] splits = Plateno.split("-");
                if (splits.length > 0) {
                    prefixEdit.setText(splits[0].toString());

                    if (splits.length > 1) {
                        if (splits[1].toCharArray().length == 3) {
                            if (isLatin) {
                                suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[2]));
                                suffix3Edit.requestFocus();
                            } else {
                                suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[2]));
                                suffix1Edit.requestFocus();
                            }
                        } else {
                            if (splits[1].toCharArray().length == 2) {
                                if (isLatin) {
                                    suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                    suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                    suffix2Edit.requestFocus();
                                } else {
                                    suffix2Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                    suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[1]));
                                    suffix3Edit.requestFocus();
                                }
                            } else {
                                if (isLatin) {
                                    suffix1Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                } else {
                                    suffix3Edit.setText(String.valueOf(splits[1].toCharArray()[0]));
                                }

                                suffix2Edit.requestFocus();
                            }
                        }
                    }
                }
            } else {
                prefixEdit.setText("");
                suffix1Edit.setText("");
                suffix2Edit.setText("");
                suffix3Edit.setText("");
                suffix3Edit.requestFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        invalidate();
    }

    /**
     * Sets the prefix directly; a 4-character value makes its watcher move focus to nameEditText.
     */
    public void setPlateNoPrefix(String prefix) {
        prefixEdit.setText(prefix);
    }

    /**
     * Inverse of getPlateNoSufix: part 0 goes to suffix1, part 1 to suffix2 and part 2, when
     * present, to suffix3; each value still passes through that field's watcher.
     */
    public void setPlateNoSuffix(String sufix) {
        // Needs at least two space-separated parts. Trailing empty parts are kept by split, so
        // "A B " yields three parts and empties suffix3.
        String[] splits = sufix.split(" ", -1);
        suffix1Edit.setText(splits[0]);
        suffix2Edit.setText(splits[1]);
        if (splits.length > 2) {
            suffix3Edit.setText(splits[2]);
        }
    }

    /**
     * Reads a plate where each letter is its own dash-separated part and places them in forward
     * order whatever the script: "1234-A-B-C" fills the prefix and suffix1 to suffix3. Three parts
     * fill suffix1 and suffix2; two parts, or more than four, fill only suffix1; "1234-" throws on
     * splits[1], caught after the prefix is set. Without a dash all fields are cleared and suffix3
     * focused.
     */
    public void setPrefillPlateNoForMoterCycle(String Plateno) {

        try {
            if (Plateno.contains("-")) {
                String[] splits = Plateno.split("-");
                if (splits.length > 0) {
                    prefixEdit.setText(splits[0]);

                    if (splits.length == 4) {
                        suffix1Edit.setText(String.valueOf(splits[1]));
                        suffix2Edit.setText(String.valueOf(splits[2]));
                        suffix3Edit.setText(String.valueOf(splits[3]));
                    } else {
                        if (splits.length == 3) {
                            suffix1Edit.setText(String.valueOf(splits[1]));
                            suffix2Edit.setText(String.valueOf(splits[2]));

                        } else {
                            suffix1Edit.setText(String.valueOf(splits[1]));
                        }
                    }
                }
            } else {
                prefixEdit.setText("");
                suffix1Edit.setText("");
                suffix2Edit.setText("");
                suffix3Edit.setText("");
                suffix3Edit.requestFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        invalidate();
    }

    /**
     * Same parsing and placement as setPrefillPlateNoForMoterCycle.
     */
    public void setPrefillPlateNoForVehicles(String Plateno) {


        try {
            if (Plateno.contains("-")) {
                String[] splits = Plateno.split("-");
                if (splits.length > 0) {
                    prefixEdit.setText(splits[0]);

                    if (splits.length == 4) {
                        suffix1Edit.setText(String.valueOf(splits[1]));
                        suffix2Edit.setText(String.valueOf(splits[2]));
                        suffix3Edit.setText(String.valueOf(splits[3]));
                    } else {
                        if (splits.length == 3) {
                            suffix1Edit.setText(String.valueOf(splits[1]));
                            suffix2Edit.setText(String.valueOf(splits[2]));

                        } else {
                            suffix1Edit.setText(String.valueOf(splits[1]));
                        }
                    }
                }
            } else {
                prefixEdit.setText("");
                suffix1Edit.setText("");
                suffix2Edit.setText("");
                suffix3Edit.setText("");
                suffix3Edit.requestFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        invalidate();
    }

    /**
     * Acts only while the split layout is visible and hides with GONE, whereas the OnLoad variant
     * hides saudiNumberReqView with INVISIBLE, which keeps its space in the layout.
     */
    public void setSaudiPlateRequiredVisibility(boolean value) {
        if (saudiPlateLayout.getVisibility() == VISIBLE) {
            if (value)
                saudiPlateReqView.setVisibility(VISIBLE);
            else
                saudiPlateReqView.setVisibility(GONE);
        }
    }

    public void setSaudiPlateRequiredVisibilityOnLoad(boolean value) {
        if (saudiPlateLayout.getVisibility() == VISIBLE) {
            if (value)
                saudiNumberReqView.setVisibility(VISIBLE);
            else
                saudiNumberReqView.setVisibility(INVISIBLE);
        }
    }

    // remote survey: the vehicle registration's names for clear() and applyPlateNo (the plate as it was stored,
    // "prefix-letter codes" for plate types 1 and 3)
    public void clearPlate() {
        clear();
    }

    /**
     * Passes plateType as applyPlateNo's gccCountry, so only values 1 and 3 take the split-plate
     * path; the plateType field stored by the reRender methods still chooses between the
     * motorcycle setter and setPlateNoForSaudi.
     */
    public void careateNumberPlate(String plateNo, int plateType, String language) {
        applyPlateNo(plateNo, plateType, language);
    }

}
