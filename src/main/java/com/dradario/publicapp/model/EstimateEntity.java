/*
 * Holds one claim estimate's figures as boxed values. These are three valuations, the before- and
 * after-accident values, spare parts and discounts, service amounts and totals. Gson fills them
 * from the JSON keys given in @SerializedName, and Android carries the object between components
 * as a Parcelable. An instance is filled once: by Gson through the no-arg constructor, by a caller
 * through the all-field constructor, or from a Parcel through CREATOR. After that it is only read,
 * since the class has no setters. writeToParcel and the Parcel constructor share one contract:
 * both walk the same 27 fields in the same order with the same write and read kind.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Estimate figures of a claim; also stored as JSON in preferences. Boxed fields stay null when
 * their key is absent from the JSON.
 */
public class EstimateEntity implements Parcelable {

    /**
     * Text fields go through writeString and readString, which carry null as null by themselves,
     * so nationalId and the other Strings need no marker of their own in the parcel.
     */
    @SerializedName("NationalId")
    @Expose
    private String nationalId;
    /**
     * Because numbers and flags are boxed, Gson leaves a field null when its key is absent and
     * readValue can hand back null. A primitive int here would turn an absent key into 0 and would
     * throw when unboxing a parcelled null.
     */
    @SerializedName("AssessmentType")
    @Expose
    private Integer assessmentType;
    @SerializedName("IsWorkShopClient")
    @Expose
    private Boolean isWorkShopClient;
    /**
     * The three valuations are separate values; nothing in this class picks, averages or compares
     * them.
     */
    @SerializedName("Valuation1")
    @Expose
    private Double valuation1;
    @SerializedName("Valuation2")
    @Expose
    private Double valuation2;
    @SerializedName("Valuation3")
    @Expose
    private Double valuation3;
    @SerializedName("AfterAccidentValue")
    @Expose
    private Double afterAccidentValue;
    @SerializedName("BeforeAccidentValue")
    @Expose
    private Double beforeAccidentValue;
    @SerializedName("CalculationType")
    @Expose
    private String calculationType;
    @SerializedName("CalculationMethod")
    @Expose
    private String calculationMethod;
    @SerializedName("AcceptType")
    @Expose
    private Integer acceptType;
    @SerializedName("SpareParts")
    @Expose
    private Double spareParts;
    /**
     * spareDiscount is a Double while sparePartsDiscount below is an Integer, so the two keys
     * accept different JSON: 12.5 fits here but not there.
     */
    @SerializedName("SpareDiscount")
    @Expose
    private Double spareDiscount;
    @SerializedName("AdditionalExpenses")
    @Expose
    private Double additionalExpenses;
    /**
     * totalAmount and finalAmount are stored exactly as received; no code here derives them from
     * spareParts, spareDiscount or additionalExpenses, so setting one figure never updates the
     * others.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Double totalAmount;
    @SerializedName("FinalAmount")
    @Expose
    private Double finalAmount;
    @SerializedName("EstimateClaimAmountId")
    @Expose
    private Integer estimateClaimAmountId;
    @SerializedName("CRId")
    @Expose
    private Integer cRId;
    @SerializedName("CalculateBy")
    @Expose
    private String calculateBy;
    @SerializedName("IsDiscount")
    @Expose
    private Boolean isDiscount;
    @SerializedName("CalculateDiscountBy")
    @Expose
    private String calculateDiscountBy;
    /**
     * Gson reads this Integer with an exact integer conversion: a JSON value of 12 or 12.0 becomes
     * 12, while 12.5 fails the whole parse with a syntax exception.
     */
    @SerializedName("SparePartsDiscount")
    @Expose
    private Integer sparePartsDiscount;
    @SerializedName("Comments")
    @Expose
    private String comments;
    @SerializedName("TowingservicesAmount")
    @Expose
    private Double towingservicesAmount;
    @SerializedName("ComputerCheckupAmount")
    @Expose
    private Double computerCheckupAmount;
    @SerializedName("OtherAmount")
    @Expose
    private Double otherAmount;
    /**
     * The count is stored on its own; nothing here derives it from the three service amounts
     * above.
     */
    @SerializedName("TotalServicesCount")
    @Expose
    private Integer totalServicesCount;

    /**
     * For Gson; every field stays null until set.
     */
    public EstimateEntity() {
    }

    /**
     * Takes every field, in declaration order (the same order as the parcel layout).
     */
    public EstimateEntity(
            String nationalId,
            Integer assessmentType,
            Boolean isWorkShopClient,
            Double valuation1,
            Double valuation2,
            Double valuation3,
            Double afterAccidentValue,
            Double beforeAccidentValue,
            String calculationType,
            String calculationMethod,
            Integer acceptType,
            Double spareParts,
            Double spareDiscount,
            Double additionalExpenses,
            Double totalAmount,
            Double finalAmount,
            Integer estimateClaimAmountId,
            Integer cRId,
            String calculateBy,
            Boolean isDiscount,
            String calculateDiscountBy,
            Integer sparePartsDiscount,
            String comments,
            Double towingservicesAmount,
            Double computerCheckupAmount,
            Double otherAmount,
            Integer totalServicesCount) {
        // Each argument is stored unchanged with no defaulting, so a null argument leaves its
        // field null just as an absent JSON key does.
        this.nationalId = nationalId;
        this.assessmentType = assessmentType;
        this.isWorkShopClient = isWorkShopClient;
        this.valuation1 = valuation1;
        this.valuation2 = valuation2;
        this.valuation3 = valuation3;
        this.afterAccidentValue = afterAccidentValue;
        this.beforeAccidentValue = beforeAccidentValue;
        this.calculationType = calculationType;
        this.calculationMethod = calculationMethod;
        this.acceptType = acceptType;
        this.spareParts = spareParts;
        this.spareDiscount = spareDiscount;
        this.additionalExpenses = additionalExpenses;
        this.totalAmount = totalAmount;
        this.finalAmount = finalAmount;
        this.estimateClaimAmountId = estimateClaimAmountId;
        this.cRId = cRId;
        this.calculateBy = calculateBy;
        this.isDiscount = isDiscount;
        this.calculateDiscountBy = calculateDiscountBy;
        this.sparePartsDiscount = sparePartsDiscount;
        this.comments = comments;
        this.towingservicesAmount = towingservicesAmount;
        this.computerCheckupAmount = computerCheckupAmount;
        this.otherAmount = otherAmount;
        this.totalServicesCount = totalServicesCount;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Each nullable number or flag is
     * preceded by an int presence flag (0 = null, 1 = present).
     */
    protected EstimateEntity(Parcel in) {
        nationalId = in.readString();
        // readValue first reads the type code that writeValue wrote, then the value; for the null
        // code it returns null, so the cast still succeeds and the field stays null. The class
        // loader is not needed for boxed numbers or flags.
        assessmentType = (Integer) in.readValue(Integer.class.getClassLoader());
        isWorkShopClient = (Boolean) in.readValue(Boolean.class.getClassLoader());
        valuation1 = (Double) in.readValue(Double.class.getClassLoader());
        valuation2 = (Double) in.readValue(Double.class.getClassLoader());
        valuation3 = (Double) in.readValue(Double.class.getClassLoader());
        afterAccidentValue = (Double) in.readValue(Double.class.getClassLoader());
        beforeAccidentValue = (Double) in.readValue(Double.class.getClassLoader());
        calculationType = in.readString();
        calculationMethod = in.readString();
        acceptType = (Integer) in.readValue(Integer.class.getClassLoader());
        spareParts = (Double) in.readValue(Double.class.getClassLoader());
        spareDiscount = (Double) in.readValue(Double.class.getClassLoader());
        additionalExpenses = (Double) in.readValue(Double.class.getClassLoader());
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        finalAmount = (Double) in.readValue(Double.class.getClassLoader());
        estimateClaimAmountId = (Integer) in.readValue(Integer.class.getClassLoader());
        cRId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Reads here alternate between readString and readValue in the same pattern as the writes.
        // If two neighbouring writes such as cRId and calculateBy were swapped in only one method,
        // every value after them would be read from the wrong position.
        calculateBy = in.readString();
        isDiscount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        calculateDiscountBy = in.readString();
        sparePartsDiscount = (Integer) in.readValue(Integer.class.getClassLoader());
        comments = in.readString();
        towingservicesAmount = (Double) in.readValue(Double.class.getClassLoader());
        computerCheckupAmount = (Double) in.readValue(Double.class.getClassLoader());
        otherAmount = (Double) in.readValue(Double.class.getClassLoader());
        // This must remain the last read, matching the last write in writeToParcel; a field added
        // to one method and not the other shifts every value after it.
        totalServicesCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up the factory through a public static final field named exactly CREATOR;
     * renaming it or dropping static makes reading this class back from a Parcel fail at run time.
     */
    public static final Creator<EstimateEntity> CREATOR = new Creator<EstimateEntity>() {
        @Override
        public EstimateEntity createFromParcel(Parcel in) {
            return new EstimateEntity(in);
        }

        @Override
        public EstimateEntity[] newArray(int size) {
            // Gives an array of the requested length with every slot null, for the framework to
            // fill when reading typed arrays.
            return new EstimateEntity[size];
        }
    };

    public String getNationalId() {
        return nationalId;
    }

    public Integer getAssessmentType() {
        return assessmentType;
    }

    @Nullable
    public Boolean getIsWorkShopClient() {
        return isWorkShopClient;
    }

    public Double getValuation1() {
        return valuation1;
    }

    public Double getValuation2() {
        return valuation2;
    }

    public Double getValuation3() {
        return valuation3;
    }

    public Double getAfterAccidentValue() {
        return afterAccidentValue;
    }

    public Double getBeforeAccidentValue() {
        return beforeAccidentValue;
    }

    public String getCalculationType() {
        return calculationType;
    }

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public Integer getAcceptType() {
        return acceptType;
    }

    public Double getSpareParts() {
        return spareParts;
    }

    public Double getSpareDiscount() {
        return spareDiscount;
    }

    public Double getAdditionalExpenses() {
        return additionalExpenses;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Returns the stored value as given; it is not recomputed from totalAmount or any discount.
     */
    public Double getFinalAmount() {
        return finalAmount;
    }

    public Integer getEstimateClaimAmountId() {
        return estimateClaimAmountId;
    }

    public Integer getCRId() {
        return cRId;
    }

    public String getCalculateBy() {
        return calculateBy;
    }

    public Boolean getIsDiscount() {
        return isDiscount;
    }

    public String getCalculateDiscountBy() {
        return calculateDiscountBy;
    }

    public Integer getSparePartsDiscount() {
        return sparePartsDiscount;
    }

    public String getComments() {
        return comments;
    }

    public Double getTowingservicesAmount() {
        return towingservicesAmount;
    }

    public Double getComputerCheckupAmount() {
        return computerCheckupAmount;
    }

    public Double getOtherAmount() {
        return otherAmount;
    }

    public Integer getTotalServicesCount() {
        return totalServicesCount;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because every field is a
        // String or a boxed number or flag.
        return 0;
    }

    /**
     * The field order here is the parcel layout; the Parcel constructor reads it back in the
     * same order. Parents that parcel this inline depend on it too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nationalId);
        // writeValue puts an int type code before the value, and for null writes only the code,
        // which is what lets the reader return null again.
        dest.writeValue(assessmentType);
        dest.writeValue(isWorkShopClient);
        dest.writeValue(valuation1);
        dest.writeValue(valuation2);
        dest.writeValue(valuation3);
        dest.writeValue(afterAccidentValue);
        dest.writeValue(beforeAccidentValue);
        dest.writeString(calculationType);
        dest.writeString(calculationMethod);
        dest.writeValue(acceptType);
        dest.writeValue(spareParts);
        dest.writeValue(spareDiscount);
        dest.writeValue(additionalExpenses);
        dest.writeValue(totalAmount);
        dest.writeValue(finalAmount);
        dest.writeValue(estimateClaimAmountId);
        dest.writeValue(cRId);
        dest.writeString(calculateBy);
        dest.writeValue(isDiscount);
        dest.writeString(calculateDiscountBy);
        dest.writeValue(sparePartsDiscount);
        dest.writeString(comments);
        dest.writeValue(towingservicesAmount);
        dest.writeValue(computerCheckupAmount);
        dest.writeValue(otherAmount);
        // Last write; it must stay in step with the last read in the Parcel constructor.
        dest.writeValue(totalServicesCount);
    }
}
