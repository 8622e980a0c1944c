package com.dradario.publicapp.makshuf.model.configuration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("configurations")
    val configurations: List<Configuration>
): Parcelable {
    /** The configurations, as the screens read them. */
    @get:JvmName("ConfigurationsAlias") val Configurations: List<Configuration> get() = configurations

    /**
     * There is no parcel constructor here, so CREATOR must read exactly this layout: an Int count
     * followed by the configurations.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(configurations.size) // 1. Write the size of the list first
        // 2. Write the elements of the list one by one
        for (configuration in configurations) {
            // Each configuration is written inline with no per-item header, so reading relies only
            // on the count and the field order.
            configuration.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Entity> {
        /**
         * An empty list writes a count of 0 and reads back as an empty list. A negative count
         * makes the ArrayList constructor throw an IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): Entity {
            // 1. Read the size of the list first
            val size = parcel.readInt()

            // 2. Create a new list to store the elements
            val configurations = ArrayList<Configuration>(size)

            // 3. Read the elements of the list one by one
            for (index in 0 until size) {
                // Configuration's companion is named CREATOR, so createFromParcel is reachable
                // directly on the class name.
                configurations.add(Configuration.createFromParcel(parcel))
            }

            // 4. Create a new instance of the Entity class with the list of configurations
            return Entity(configurations)

        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
