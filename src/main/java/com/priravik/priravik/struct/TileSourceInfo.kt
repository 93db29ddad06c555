/*
 * TileSourceInfo describes a map tile source received as JSON through Gson: a URL template, zoom
 * bounds, a tile size, a tiles version and a map style URL. Equality, hashing and toString cover
 * all eight fields. The Parcelable implementation writes and reads them in one fixed order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TileSourceInfo(
    @SerializedName("ID")
    private val id: Long,

    @SerializedName("SourceUriTemplate")
    val urlTemplate: String?,

    @SerializedName("MaxRenderingZoom")
    val maxRenderingZoom: Int?,

    @SerializedName("MaxZoom")
    val maxZoom: Int,

    @SerializedName("MinZoom")
    val minZoom: Int,

    @SerializedName("TileSize")
    private val tileSize: Int,

    @SerializedName("TilesVersion")
    val tilesVersion: Long,

    @SerializedName("MapStyleUrl")
    val mapStyleUrl: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileSourceInfo) return false

        return id == other.id &&
                urlTemplate == other.urlTemplate &&
                maxRenderingZoom == other.maxRenderingZoom &&
                maxZoom == other.maxZoom &&
                minZoom == other.minZoom &&
                tileSize == other.tileSize &&
                tilesVersion == other.tilesVersion &&
                mapStyleUrl == other.mapStyleUrl
    }

    /**
     * Non-null Int fields are added directly, since an Int's hash is its own value; a null
     * maxRenderingZoom or urlTemplate contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (urlTemplate?.hashCode() ?: 0)
        result = 31 * result + (maxRenderingZoom?.hashCode() ?: 0)
        result = 31 * result + maxZoom
        result = 31 * result + minZoom
        result = 31 * result + tileSize
        result = 31 * result + tilesVersion.hashCode()
        result = 31 * result + mapStyleUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "TileSourceInfo(id=$id, urlTemplate=$urlTemplate, maxRenderingZoom=$maxRenderingZoom, maxZoom=$maxZoom, minZoom=$minZoom, tileSize=$tileSize, tilesVersion=$tilesVersion, mapStyleUrl=$mapStyleUrl)"
    }

    /**
     * Only maxRenderingZoom carries a nullity flag, and the non-null numbers are written raw. The
     * reader must therefore take them in exactly this order: id, urlTemplate, flag and zoom,
     * maxZoom, minZoom, tileSize, tilesVersion, mapStyleUrl.
     */
    override fun writeToParcel(out: Parcel, flagsInt: Int) {
        /*
        * Integer nullity flags:
        * 1.maxRenderingZoom != null
        */

        out.writeLong(id)
        out.writeString(urlTemplate)

        maxRenderingZoom?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        out.writeInt(maxZoom)
        out.writeInt(minZoom)
        out.writeInt(tileSize)
        out.writeLong(tilesVersion)
        out.writeString(mapStyleUrl)
    }

    companion object {

        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<TileSourceInfo> = TileSourceInfoCreator()

        private class TileSourceInfoCreator : Parcelable.Creator<TileSourceInfo> {

            // Reads back what writeToParcel wrote, in argument order; a maxRenderingZoom flag of 0
            // means no value follows. mapStyleUrl is non-null in the constructor, so a null string
            // read here throws at the !! assertion.
            override fun createFromParcel(parcel: Parcel): TileSourceInfo {
                return TileSourceInfo(
                    id = parcel.readLong(),
                    urlTemplate = parcel.readString(),
                    maxRenderingZoom = if (parcel.readInt() == 0) null else parcel.readInt(),
                    maxZoom = parcel.readInt(),
                    minZoom = parcel.readInt(),
                    tileSize = parcel.readInt(),
                    tilesVersion = parcel.readLong(),
                    mapStyleUrl = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TileSourceInfo?> = arrayOfNulls(size)
        }
    }
}
