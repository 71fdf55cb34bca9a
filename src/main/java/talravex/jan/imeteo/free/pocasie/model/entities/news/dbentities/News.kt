package talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities

import android.os.Parcel
import android.os.Parcelable

/**
 * One stored news item (news_table). date is epoch seconds as a string; mainCategory is the feed
 * section the item came from ("latest", "popular" or "main"), category the feed's own category.
 */
class News(
    var uid: String?,
    var title: String?,
    var description: String?,
    var text: String?,
    var date: String?,
    var category: String?,
    var url: String?,
    var thumbnail: String,
    var mainCategory: String
) : Parcelable {

    var id = 0

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
        // id is written last by writeToParcel, so it must be read last. thumbnail and mainCategory
        // fall back to "" because readString can return null.
        id = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(text)
        parcel.writeString(date)
        parcel.writeString(category)
        parcel.writeString(url)
        parcel.writeString(thumbnail)
        parcel.writeString(mainCategory)
        // This order must match the Parcel constructor; a new field has to be appended to both.
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild a News from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel): News {
            return News(parcel)
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }
    }
}
