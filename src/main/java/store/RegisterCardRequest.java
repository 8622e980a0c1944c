/*
 * A mutable holder for the registration card, with no validation on its setters. getInstance()
 * returns the same object every time, created when the class loads. Because no constructor is
 * declared, Java supplies a public one, so any object built with new holds separate state from the
 * shared one.
 */
package store;

import com.dradario.publicapp.model.ColorMaster;
import com.dradario.publicapp.model.MakeMaster;
import com.dradario.publicapp.model.ManufactureYearMaster;
import com.dradario.publicapp.model.RemoteModelTypeMaster;
import com.dradario.publicapp.model.VehicleRegistrationTypeMaster;

/**
 * The vehicle's registration card a remote survey is about, as the vehicle registration screen fills it in
 * ({@link #getInstance}, one for the app's lifetime) and keeps in the survey's {@link ClaimSession}
 * (registerCardRequest). The masters carry only the chosen ids.
 */
public class RegisterCardRequest {
    /**
     * Created eagerly and never replaced, so every reader of getInstance() sees the same fields.
     */
    private static final RegisterCardRequest instance = new RegisterCardRequest();

    /**
     * The string fields start empty rather than null, so their getters return "" before the screen
     * fills them in.
     */
    private String vin = "";
    private String vehicleSequenceNumber = "";
    private String cardNumber = "";
    /**
     * Zero until set, which is none of the plate types listed on the getter.
     */
    private int regType;
    private String plateNumber = "";
    private VehicleRegistrationTypeMaster vehicleRegistrationType;
    private RemoteModelTypeMaster modelType;
    private MakeMaster make;
    private ColorMaster color;
    private ManufactureYearMaster manufactureYear;
    /**
     * A separate field from vehicleSequenceNumber, so setting one leaves the other unchanged.
     */
    private String sequenceNumber = "";
    /**
     * Empty until the card's photo is taken.
     */
    private String imagePath = "";

    public static RegisterCardRequest getInstance() { return instance; }

    public String getVin() { return vin; }
    public void setVin(String vin) { this.vin = vin; }
    public String getVehicleSequenceNumber() { return vehicleSequenceNumber; }
    public void setVehicleSequenceNumber(String vehicleSequenceNumber) { this.vehicleSequenceNumber = vehicleSequenceNumber; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    /** The plate type (1 Saudi, 2 foreign, 3 Saudi temporary). */
    public int getRegType() { return regType; }
    public void setRegType(int regType) { this.regType = regType; }
    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
    public VehicleRegistrationTypeMaster getVehicleRegistrationType() { return vehicleRegistrationType; }
    public void setVehicleRegistrationType(VehicleRegistrationTypeMaster type) { this.vehicleRegistrationType = type; }
    public RemoteModelTypeMaster getModelType() { return modelType; }
    public void setModelType(RemoteModelTypeMaster modelType) { this.modelType = modelType; }
    public MakeMaster getMake() { return make; }
    public void setMake(MakeMaster make) { this.make = make; }
    public ColorMaster getColor() { return color; }
    public void setColor(ColorMaster color) { this.color = color; }
    public ManufactureYearMaster getManufactureYear() { return manufactureYear; }
    public void setManufactureYear(ManufactureYearMaster manufactureYear) { this.manufactureYear = manufactureYear; }
    public String getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(String sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    /** The registration card's photo. */
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
