/*
 * Compound plate-entry view that inflates number_plate_control and switches between a Saudi layout
 * (a numeric prefix plus three single-letter suffix fields) and a free-text other-plate field.
 * Text watchers on each suffix accept exactly one letter from either a Latin list or an Arabic
 * list. The first letter typed while the other two suffixes are empty fixes the alphabet through
 * shared flags, and the remaining suffixes must match it. Invalid text is cleared, Latin input is
 * uppercased, and focus moves suffix3 → suffix2 → suffix1 → prefix → an optional external name
 * field. reRenderControlsAndAlterValidations2 clears the fields and picks the layout, while
 * getters and setters join or split the plate text.
 */
package com.dradario.publicapp.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.publicapp.R;

import reporting.ErrorReportTask;

import java.util.ArrayList;
import java.util.Locale;

public class NumberPlateControl_NonSaudi extends LinearLayout {

    /**
     * The view references below are filled only by setUpLayoutControls3. If inflation throws, they
     * stay null and later calls on them throw.
     */
    LinearLayout saudiPlateLayout = null, otherPlateLayout = null;
    EditText saudiPrefixEdit= null, saudiSuffix1Edit= null, saudiSuffix2Edit= null,  saudiSuffix3Edit= null, otherPlateEdit= null;
    TextView saudiPlateRequired = null,  otherPlateRequired =null;
    TextView saudiPlateRequiredOnLoad = null, otherPlateRequiredOnLoad = null;

    Context context = null;

    String allowedChars = getResources().getString(R.string.allowedNumberPlateChars);
    String plateText = "";

    int plateIndex = 0;

    EditText nameEditText = null;

    ArrayList<String> latinLetters = null;
    ArrayList<String> arabicLetters = null;

    /**
     * Shared by all three suffix watchers and written only when a letter is typed while the other
     * two suffixes are empty. Clearing the fields does not reset these flags; the next such first
     * letter overwrites them.
     */
    boolean arabicSelected = false, latinSelected = false;

    /**
     * Only stored by reRenderControlsAndAlterValidations2. The value 4 is the only one that method
     * tests, and only while choosing the layout.
     */
    int validationMode = 0;

    /**
     * Both constructors inflate the layout immediately, so the child views exist once construction
     * returns.
     */
    public NumberPlateControl_NonSaudi(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUpLayoutControls3();
    }

    /**
     * Inflates the layout into this view, builds the letter lists and attaches the watchers, then
     * starts on the Saudi layout. Any exception is printed and reported through ErrorReportTask
     * instead of being thrown, which can leave the control partly wired.
     */
    private void setUpLayoutControls3() {

        try {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.number_plate_control, this);

            saudiPlateLayout = (LinearLayout) v.findViewById(R.id.saudiPlateLayout);
            otherPlateLayout = (LinearLayout) v.findViewById(R.id.otherPlateLayout);

            saudiPrefixEdit = (EditText) v.findViewById(R.id.edtSaudiNumberPrefix);
            saudiSuffix1Edit = (EditText) v.findViewById(R.id.edtSaudiPlateSuffix1);
            saudiSuffix2Edit = (EditText) v.findViewById(R.id.edtSaudiPlateSuffix2);
            saudiSuffix3Edit = (EditText) v.findViewById(R.id.edtSaudiPlateSuffix3);
            otherPlateEdit = (EditText) v.findViewById(R.id.edtOtherNumberPlate);

            otherPlateRequired = (TextView) v.findViewById(R.id.txtOtherPlateReq);
            saudiPlateRequired = (TextView) v.findViewById(R.id.txtSaudiPlateReq);
            saudiPlateRequiredOnLoad = (TextView) v.findViewById(R.id.txtReqSaudiNumberLabel);
            otherPlateRequiredOnLoad = (TextView) v.findViewById(R.id.txtReqOtherNumberPlate);

            // Each list holds 17 entries, and the Latin list holds each letter in both cases. The
            // watchers compare a field's whole text against an entry, so only a single listed
            // character passes: "A" matches, while "AB" or an empty field does not.
            latinLetters = new ArrayList<>();
            arabicLetters = new ArrayList<>();

            Locale locale = getResources().getConfiguration().locale;

            //Uppercase latin letters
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

            //Lower-case Latin letters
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

            // Arabic letters
            arabicLetters.add("ط");
            arabicLetters.add("ص");
            arabicLetters.add("ق");
            arabicLetters.add("ع");
            arabicLetters.add("ه");
            arabicLetters.add("ح");
            arabicLetters.add("د");
            arabicLetters.add("ب");
            arabicLetters.add("ا");
            arabicLetters.add("ر");
            arabicLetters.add("و");
            arabicLetters.add("س");
            arabicLetters.add("ى");
            arabicLetters.add("ل");
            arabicLetters.add("ن");
            arabicLetters.add("م");
            arabicLetters.add("ك");


            // The match requires the exact string "ar"; a locale whose toString is "ar_SA" fails
            // it. Only in that case do the suffix fields get plain text input without suggestions;
            // otherwise they keep the layout's input type.
            if(locale.toString().trim().equals("ar")){
                saudiSuffix1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                saudiSuffix2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                saudiSuffix3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }

            // The prefix is the last Saudi field in the focus chain. When it reaches 4 characters,
            // focus jumps to the external field given to setNameEditText, and nothing happens if
            // none was set.
            saudiPrefixEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(saudiPrefixEdit.length() == 4) {
                        if (nameEditText != null) {
                            nameEditText.requestFocus();
                        }
                    }
                }
            });

            // Suffix1 is the third letter typed in the chain, so a valid single letter here sends
            // focus on to the prefix. If suffix2 and suffix3 are both empty, this letter picks the
            // alphabet. Otherwise it must belong to the alphabet already chosen, and when neither
            // flag is set the Arabic list is checked.
            saudiSuffix1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        if((saudiSuffix2Edit.length() == 0) && (saudiSuffix3Edit.length() == 0)){ //First Input Alpha letter
                            if(latinLetters.contains(saudiSuffix1Edit.getText().toString())){
                                latinSelected = true;
                                arabicSelected = false;
                                if(saudiSuffix1Edit.length() == 1){
                                    saudiPrefixEdit.requestFocus();
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix1Edit.getText().toString())){
                                    arabicSelected = true;
                                    latinSelected = false;
                                    if(saudiSuffix1Edit.length() == 1){
                                        saudiPrefixEdit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    // Deleting the first character and then calling setText("")
                                    // fires this watcher again with empty text. That second pass
                                    // matches no list and has length 0, so it does nothing and the
                                    // recursion stops.
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix1Edit.setText("");
                                    }
                                }
                            }
                        }
                        else{ // Another suffix already holds a letter, keep the same alphabet
                            if(latinSelected){
                                if(latinLetters.contains(saudiSuffix1Edit.getText().toString())){
                                    if(saudiSuffix1Edit.length() == 1){
                                        saudiPrefixEdit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix1Edit.setText("");
                                    }
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix1Edit.getText().toString())){
                                    if(saudiSuffix1Edit.length() == 1){
                                        saudiPrefixEdit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix1Edit.setText("");
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Uppercasing runs even after an invalid entry was cleared; it is skipped then
                    // because the text is empty. For "b": setText("B") fires the watcher again,
                    // "B" is in the Latin list and already uppercase, so the second pass makes no
                    // change. Arabic letters are unchanged by toUpperCase and never trigger
                    // setText.
                    if (!saudiSuffix1Edit.getText().toString().trim().equals("")) {
                        String str = s.toString();
                        if (!str.equals(str.toUpperCase())) {
                            str = str.toUpperCase();
                            saudiSuffix1Edit.setText(str);
                        }
                    }
                }
            });

            // Same rules as the suffix1 watcher, with suffix1 and suffix3 as the fields that must
            // be empty for this one to choose the alphabet. A valid single letter moves focus to
            // suffix1.
            saudiSuffix2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try{

                        if((saudiSuffix1Edit.length() == 0) && (saudiSuffix3Edit.length() == 0)){
                            if(latinLetters.contains(saudiSuffix2Edit.getText().toString())){
                                latinSelected = true;
                                arabicSelected = false;
                                if(saudiSuffix2Edit.length() == 1){
                                    saudiSuffix1Edit.requestFocus();
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix2Edit.getText().toString())){
                                    arabicSelected = true;
                                    latinSelected = false;
                                    if(saudiSuffix2Edit.length() == 1){
                                        saudiSuffix1Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix2Edit.setText("");
                                    }
                                }
                            }
                        }
                        else{ // Another suffix already holds a letter, keep the same alphabet
                            if(latinSelected){
                                if(latinLetters.contains(saudiSuffix2Edit.getText().toString())){
                                    if(saudiSuffix2Edit.length() == 1){
                                        saudiSuffix1Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix2Edit.setText("");
                                    }
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix2Edit.getText().toString())){
                                    if(saudiSuffix2Edit.length() == 1){
                                        saudiSuffix1Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix2Edit.setText("");
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Uppercasing through setText re-enters this watcher once; the second pass
                    // finds the uppercase letter valid and leaves the text unchanged.
                    if (!saudiSuffix2Edit.getText().toString().trim().equals("")) {
                        String str = s.toString();
                        if (!str.equals(str.toUpperCase())) {
                            str = str.toUpperCase();
                            saudiSuffix2Edit.setText(str);
                        }
                    }
                }
            });

            // Suffix3 is where entry starts: reRenderControlsAndAlterValidations2 focuses it, and
            // a valid single letter here moves focus to suffix2. The alphabet rules match the
            // other two suffix watchers, with suffix1 and suffix2 as the fields checked for
            // emptiness.
            saudiSuffix3Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if((saudiSuffix1Edit.length() == 0) && (saudiSuffix2Edit.length() == 0)){
                            if(latinLetters.contains(saudiSuffix3Edit.getText().toString())){
                                latinSelected = true;
                                arabicSelected = false;
                                if(saudiSuffix3Edit.length() == 1){
                                    saudiSuffix2Edit.requestFocus();
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix3Edit.getText().toString())){
                                    arabicSelected = true;
                                    latinSelected = false;
                                    if(saudiSuffix3Edit.length() == 1){
                                        saudiSuffix2Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix3Edit.setText("");
                                    }
                                }
                            }
                        }
                        else{ // Another suffix already holds a letter, keep the same alphabet
                            if(latinSelected){
                                if(latinLetters.contains(saudiSuffix3Edit.getText().toString())){
                                    if(saudiSuffix3Edit.length() == 1){
                                        saudiSuffix2Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix3Edit.setText("");
                                    }
                                }
                            }
                            else{
                                if(arabicLetters.contains(saudiSuffix3Edit.getText().toString())){
                                    if(saudiSuffix3Edit.length() == 1){
                                        saudiSuffix2Edit.requestFocus();
                                    }
                                }
                                else{ // Not a valid Plate character, clear the field
                                    if(s.length() > 0){
                                        s.delete(0,1); // index starts from 0
                                        Selection.setSelection(s, s.length());
                                        saudiSuffix3Edit.setText("");
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // As in the other suffix watchers, a lowercase Latin letter is replaced once
                    // by its uppercase form, and the nested watcher call leaves it as is.
                    if (!saudiSuffix3Edit.getText().toString().trim().equals("")) {
                        String str = s.toString();
                        if (!str.equals(str.toUpperCase())) {
                            str = str.toUpperCase();
                            saudiSuffix3Edit.setText(str);
                        }
                    }
                }
            });

            // The watchers are already attached when this first reset runs. Clearing the text
            // fires them with empty strings, which they ignore.
            reRenderControlsAndAlterValidations2(1, 0);

        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(context, this.getClass().getName(), "setUpLayoutControls()", e).execute();
        }
    }

    /**
     * Splits on "-": "1234-ABC" sets prefix "1234" and suffixes A, B and C. Each setText fires the
     * watchers, so the letters are validated, uppercased and moved through focus. A letter part of
     * length 1 sets suffix1 and then throws on index 1; the exception is caught and reported. Text
     * without "-" changes nothing. "1234-" splits to one part, so only the prefix is set, and a
     * null argument is reported rather than thrown.
     */
    public void setPlateNoForSaudi(String plateNo){
        try{
            if(plateNo.contains("-")){ // SaudiNumber
                String[] arr = plateNo.split("-") ;
                if(arr.length > 0){    // Saudi prefix
                    saudiPrefixEdit.setText(arr[0].toString());
                    if(arr.length > 1){ // Saudi suffix letters
                        saudiSuffix1Edit.setText(String.valueOf(arr[1].toCharArray()[0]));
                        saudiSuffix2Edit.setText(String.valueOf(arr[1].toCharArray()[1]));
                        if(arr[1].toCharArray().length > 2) {
                            saudiSuffix3Edit.setText(String.valueOf(arr[1].toCharArray()[2]));
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            new ErrorReportTask(context, this.getClass().getName(), "setPlateNoForSaudi", e).execute();
        }
    }

    /**
     * Clears all fields and shows the layout for the given plate type.
     * @param plateType 0 = non-saudi, 1 = saudi, 2 = other plate
     * @param validationMode stored validation mode; 4 keeps the third suffix visible and focused
     */
    public void reRenderControlsAndAlterValidations2(int plateType, int validationMode) {

        try {
            saudiPrefixEdit.setText("");
            saudiSuffix1Edit.setText("");
            saudiSuffix2Edit.setText("");
            saudiSuffix3Edit.setText("");
            otherPlateEdit.setText("");
            saudiSuffix3Edit.setVisibility(VISIBLE);
            saudiSuffix3Edit.requestFocus();

            this.validationMode = validationMode;

            // Type 0 reaches the same end state as type 2 (other-plate layout shown, Saudi fields
            // empty), just by a different branch.
            if (plateType == 0) { // non-saudi car
                saudiPlateLayout.setVisibility(GONE);
                otherPlateLayout.setVisibility(VISIBLE);
            } else {   // Saudi car
                saudiPlateLayout.setVisibility(VISIBLE);
                otherPlateLayout.setVisibility(GONE);

                if (plateType == 1) { // saudi number
                    if (validationMode == 4) {
                        saudiSuffix3Edit.setVisibility(VISIBLE);
                        saudiSuffix3Edit.requestFocus();
                    }
                }
                if (plateType == 2) { // Any other number
                    saudiPrefixEdit.setText("");
                    saudiSuffix1Edit.setText("");
                    saudiSuffix2Edit.setText("");
                    saudiSuffix3Edit.setText("");
                    saudiPlateLayout.setVisibility(GONE);
                    otherPlateLayout.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(context, this.getClass().getName(), "reRenderControlsAndAlterValidations()", e).execute();
        }
    }

    /**
     * Joins prefix and suffixes with no separator: "1234", "A", "B", "C" give "1234ABC". The
     * other-plate field is not included.
     */
    public String getPlateNo() {
        return saudiPrefixEdit.getText().toString()+
                saudiSuffix1Edit.getText().toString()+
                saudiSuffix2Edit.getText().toString()+
                saudiSuffix3Edit.getText().toString();
    }

    public String getPlateNoPrefix() {
        return saudiPrefixEdit.getText().toString();
    }

    /**
     * Always has two spaces, even with empty suffixes. "A", "B" and an empty third give "A B ",
     * which setPlateNoSuffix splits back into the same three fields.
     */
    public String getPlateNoSufix(){
        return saudiSuffix1Edit.getText().toString()+" "+
                saudiSuffix2Edit.getText().toString()+" "+
                saudiSuffix3Edit.getText().toString();
    }

    public String getPlateNoWithoutPrefixSuffix(){
        return otherPlateEdit.getText().toString();
    }

    /**
     * Replaces every filter on the prefix field with this single length filter. With a length
     * below 4, the prefix watcher never reaches 4 characters, so the jump to the name field never
     * fires.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        saudiPrefixEdit.setFilters(filterArray);
    }

    /**
     * This field receives focus once the prefix holds 4 characters.
     */
    public void setNameEditText(EditText nameEditText) {
        this.nameEditText = nameEditText;
    }

    /**
     * Acts only while the other-plate layout is visible. A call made while it is hidden is
     * ignored, and the label keeps its previous visibility.
     */
    public void setOtherPlateRequiredVisibility(boolean show){
        if(otherPlateLayout.getVisibility() == VISIBLE) { // set required visibility when the other plate layout is shown
            if (show) {
                otherPlateRequired.setVisibility(VISIBLE);
            } else {
                otherPlateRequired.setVisibility(GONE);
            }
        }
    }

    /**
     * Like setOtherPlateRequiredVisibility, this is ignored while the other-plate layout is
     * hidden. Hiding uses GONE, so the label's space collapses.
     */
    public void setOtherPlateRequiredVisibilityOnLoad(boolean show){
        if(otherPlateLayout.getVisibility() == VISIBLE) { // set required visibility when the other plate layout is shown
            if (show) {
                otherPlateRequiredOnLoad.setVisibility(VISIBLE);
            } else {
                otherPlateRequiredOnLoad.setVisibility(GONE);
            }
        }
    }

    /**
     * Setting text here does not go through any watcher; only the Saudi fields have them.
     */
    public void setPlateNoWithoutPrefixSuffix(String plateNoWOPrefixSuffix){
        otherPlateEdit.setText(plateNoWOPrefixSuffix);
        invalidate();
    }

    /**
     * Does nothing while the Saudi layout is hidden. When hidden, the label is removed from layout
     * with GONE.
     */
    public void setSaudiPlateRequiredVisibility(boolean  show){
        if(saudiPlateLayout.getVisibility() == VISIBLE){ // set required visibility when the Saudi plate layout is shown
            if(show){
                saudiPlateRequired.setVisibility(VISIBLE);
            }
            else{
                saudiPlateRequired.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike the other required-label setters, hiding uses INVISIBLE, so the label keeps its space
     * in the layout.
     */
    public void setSaudiPlateRequiredVisibilityOnLoad(boolean  show){
        if(saudiPlateLayout.getVisibility() == VISIBLE){ // set required visibility when the Saudi plate layout is shown
            if(show){
                saudiPlateRequiredOnLoad.setVisibility(VISIBLE);
            }
            else{
                saudiPlateRequiredOnLoad.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A 4-character prefix fires the prefix watcher and moves focus to the name field, if one is
     * set.
     */
    public void setPlateNoPrefix(String prefix){
        saudiPrefixEdit.setText(prefix);
    }

    public void setPlateNoSuffix(String suffix){
        // The suffix needs at least two space-separated parts, or arr[1] throws. Trailing empty
        // parts are kept by split, so "A B " yields three and empties suffix3.
        String[] arr = suffix.split(" ", -1);
        // Each setText fires that suffix's watcher, so the values are checked against the letter
        // lists and may be cleared or uppercased. The fields are set in order 1, 2, 3, so suffix1
        // is checked while suffix2 and suffix3 still hold their previous text.
        saudiSuffix1Edit.setText(arr[0]);
        saudiSuffix2Edit.setText(arr[1]);
        if(arr.length > 2) {
            saudiSuffix3Edit.setText(arr[2]);
        }
    }

    /**
     * Same setup as the two-argument constructor, with an explicit default style passed to
     * LinearLayout.
     */
    public NumberPlateControl_NonSaudi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpLayoutControls3();
    }
}
