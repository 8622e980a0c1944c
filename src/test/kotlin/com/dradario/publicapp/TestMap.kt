package com.dradario.publicapp

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzaj
import com.google.android.gms.internal.maps.zzk
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzp
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Google Maps draws through Play services, which a test does not have: this is the map a test hands to
 * the app's map callback. Its delegate keeps the markers the app adds and can tap one; the library's
 * marker-icon and camera factories are set up first, as MapsInitializer does on a device.
 */
class TestMap {
    class Added(val position: LatLng, val proxy: zzaj) {
        var tag: Any? = null
    }

    val markers = mutableListOf<Added>()
    var cameraMoves = 0
    private var markerClick: Any? = null
    private var cameraIdle: zzp? = null
    private var target = LatLng(0.0, 0.0)

    val map: GoogleMap

    init {
        BitmapDescriptorFactory.zza(proxy(zzk::class.java) { _, _ -> null })
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { _, _ -> null })
        map = GoogleMap(proxy(IGoogleMapDelegate::class.java) { method, args ->
            when (method.name) {
                "addMarker" -> marker(args[0] as MarkerOptions)
                "clear" -> markers.clear().let { null }
                "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { _, _ -> null }
                "setOnMarkerClickListener" -> { markerClick = args[0]; null }
                "moveCamera", "animateCamera" -> { cameraMoves++; null }
                "getCameraPosition" -> com.google.android.gms.maps.model.CameraPosition(target, 0f, 0f, 0f)
                "setOnCameraIdleListener" -> { cameraIdle = args[0] as zzp?; null }
                else -> null
            }
        })
    }

    /** The camera comes to rest over [position] (the user moved the map there): the app's idle listener gets it. */
    fun settleCameraAt(position: LatLng) {
        target = position
        cameraIdle!!.zzb()
    }

    /** Taps the marker at [position] as the user does: the app's marker listener gets it. */
    fun tap(position: LatLng) {
        val marker = markers.first { it.position == position }.proxy
        val listener = markerClick!!
        listener.javaClass.methods.first { it.parameterTypes.contentEquals(arrayOf(zzaj::class.java)) && it.returnType == java.lang.Boolean.TYPE }
            .apply { isAccessible = true }.invoke(listener, marker)
    }

    private fun marker(options: MarkerOptions): zzaj {
        lateinit var added: Added
        val marker = proxy(zzaj::class.java) { method, args ->
            when {
                method.returnType == String::class.java -> "m${markers.indexOf(added)}"
                method.returnType == LatLng::class.java -> added.position
                method.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap<Any>(added.tag ?: Unit)
                args.size == 1 && args[0] is IObjectWrapper -> { added.tag = ObjectWrapper.unwrap(args[0] as IObjectWrapper); null }
                args.size == 1 && args[0] is zzaj -> args[0] === added.proxy
                else -> null
            }
        }
        added = Added(options.position, marker)
        markers += added
        return marker
    }

    private fun <T> proxy(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, given ->
            val args = given ?: emptyArray()
            when (method.name) {
                "equals" -> self === args[0]
                "hashCode" -> System.identityHashCode(self)
                "toString" -> type.simpleName
                "asBinder" -> null
                else -> answer(method, args) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    IObjectWrapper::class.java -> ObjectWrapper.wrap(Any())
                    else -> null
                }
            }
        })
}
