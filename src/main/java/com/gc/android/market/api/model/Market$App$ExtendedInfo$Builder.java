/*
 * Builds Market$App$ExtendedInfo messages by mutating a single in-progress message held in result
 * rather than collecting values separately. create() pairs a new builder with an empty message,
 * and the setters, clear methods and both mergeFrom paths (from another message or from a
 * CodedInputStream) write straight into that message's fields and has-flags, while getters and
 * has-methods read back through it. build() or buildPartial() hands out that same object, freezes
 * its permission id list and sets result to null, so each builder produces one message only. The
 * parsing path finishes with buildParsed(), which reports an uninitialized message as
 * InvalidProtocolBufferException.
 */
package com.gc.android.market.api.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Relies on the library's GeneratedMessage.Builder for addAll, parseUnknownField, unknown-field
 * storage and the generic mergeFrom fallback used below.
 */
public final class Market$App$ExtendedInfo$Builder
        extends GeneratedMessage.Builder<Market$App$ExtendedInfo$Builder> {
    /**
     * The message under construction; setters write into it directly rather than into a copy, and
     * buildPartial gives this exact object away and then sets the field to null, after which
     * clear() and buildPartial() throw IllegalStateException and the accessors dereference null.
     */
    private Market$App$ExtendedInfo result;

    /**
     * Leaves result null; create() is the way to get a usable builder because it fills result
     * before returning it.
     */
    private Market$App$ExtendedInfo$Builder() {
    }

    Market$App$ExtendedInfo buildParsed()
            throws InvalidProtocolBufferException {
        // The check comes before buildPartial so an incomplete message is never handed out; the
        // library's uninitialized-message exception is converted so parsing surfaces it as the
        // same checked InvalidProtocolBufferException as malformed input.
        if (!isInitialized()) {
            throw newUninitializedMessageException(
                    result).asInvalidProtocolBufferException();
        }
        return buildPartial();
    }

    static Market$App$ExtendedInfo$Builder create() {
        Market$App$ExtendedInfo$Builder builder = new Market$App$ExtendedInfo$Builder();
        builder.result = new Market$App$ExtendedInfo();
        return builder;
    }

    public Market$App$ExtendedInfo$Builder addAllPermissionId(
            java.lang.Iterable<? extends java.lang.String> values) {
        // An empty list may be a shared immutable one such as Collections.emptyList(), so it is
        // replaced by a new ArrayList before anything is added; a non-empty list is taken to be
        // this builder's own mutable list.
        if (result.permissionId_.isEmpty()) {
            result.permissionId_ = new java.util.ArrayList<java.lang.String>();
        }
        super.addAll(values, result.permissionId_);
        return this;
    }

    public Market$App$ExtendedInfo$Builder addPermissionId(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Same swap as in addAllPermissionId, so the first id added after a clear or on a fresh
        // message goes into a list this builder owns.
        if (result.permissionId_.isEmpty()) {
            result.permissionId_ = new java.util.ArrayList<java.lang.String>();
        }
        result.permissionId_.add(value);
        return this;
    }

    public Market$App$ExtendedInfo build() {
        // The null test keeps isInitialized from dereferencing a null result; a second build()
        // then falls through to buildPartial and gets its IllegalStateException instead.
        if (result != null && !isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return buildPartial();
    }

    public Market$App$ExtendedInfo buildPartial() {
        // A null result means a message has already been handed out, so nothing is left to build.
        if (result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        // Identity comparison with the shared empty list: if clearPermissionId left
        // Collections.emptyList() in place there is nothing to protect, otherwise the builder's
        // ArrayList is wrapped so the returned message's list cannot be modified through it.
        if (result.permissionId_ != java.util.Collections.EMPTY_LIST) {
            result.permissionId_ =
                    java.util.Collections.unmodifiableList(result.permissionId_);
        }
        Market$App$ExtendedInfo returnMe = result;
        // Dropping the reference makes the builder single-use, so later calls cannot mutate a
        // message the caller already holds.
        result = null;
        return returnMe;
    }

    @Override
    public Market$App$ExtendedInfo$Builder clear() {
        if (result == null) {
            throw new IllegalStateException(
                    "Cannot call clear() after build().");
        }
        // Swaps in a brand-new empty message, dropping all fields, permission ids and the
        // message's state at once instead of resetting each field.
        result = new Market$App$ExtendedInfo();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearCategory() {
        // Each clear method resets the has-flag to false and restores the value the default
        // instance reports, so getX afterwards returns the default rather than the last value set;
        // the int32 fields are reset to 0 directly.
        result.hasCategory = false;
        result.category_ = Market$App$ExtendedInfo.getDefaultInstance().getCategory();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearContactEmail() {
        result.hasContactEmail = false;
        result.contactEmail_ = Market$App$ExtendedInfo.getDefaultInstance().getContactEmail();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearContactPhone() {
        result.hasContactPhone = false;
        result.contactPhone_ = Market$App$ExtendedInfo.getDefaultInstance().getContactPhone();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearContactWebsite() {
        result.hasContactWebsite = false;
        result.contactWebsite_ = Market$App$ExtendedInfo.getDefaultInstance().getContactWebsite();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearDescription() {
        result.hasDescription = false;
        result.description_ = Market$App$ExtendedInfo.getDefaultInstance().getDescription();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearDownloadsCount() {
        result.hasDownloadsCount = false;
        result.downloadsCount_ = 0;
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearDownloadsCountText() {
        result.hasDownloadsCountText = false;
        result.downloadsCountText_ = Market$App$ExtendedInfo.getDefaultInstance().getDownloadsCountText();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearInstallSize() {
        result.hasInstallSize = false;
        result.installSize_ = 0;
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearPackageName() {
        result.hasPackageName = false;
        result.packageName_ = Market$App$ExtendedInfo.getDefaultInstance().getPackageName();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearPermissionId() {
        // Installs the shared empty list instead of emptying the current one; buildPartial's
        // identity check then skips wrapping it, and the add methods replace it with an ArrayList
        // before the next insert.
        result.permissionId_ = java.util.Collections.emptyList();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearPromoText() {
        result.hasPromoText = false;
        result.promoText_ = Market$App$ExtendedInfo.getDefaultInstance().getPromoText();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearPromotionalVideo() {
        result.hasPromotionalVideo = false;
        result.promotionalVideo_ = Market$App$ExtendedInfo.getDefaultInstance().getPromotionalVideo();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearRecentChanges() {
        result.hasRecentChanges = false;
        result.recentChanges_ = Market$App$ExtendedInfo.getDefaultInstance().getRecentChanges();
        return this;
    }

    public Market$App$ExtendedInfo$Builder clearScreenshotsCount() {
        result.hasScreenshotsCount = false;
        result.screenshotsCount_ = 0;
        return this;
    }

    @Override
    public Market$App$ExtendedInfo$Builder clone() {
        // Copies by merging the current message into a new builder: scalar and string fields are
        // copied, permission ids are appended to a new ArrayList and unknown fields are merged, so
        // the two builders never share a list.
        return create().mergeFrom(result);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return Market$App$ExtendedInfo.getDescriptor();
    }

    @Override
    public Market$App$ExtendedInfo getDefaultInstanceForType() {
        return Market$App$ExtendedInfo.getDefaultInstance();
    }

    @Override
    public boolean isInitialized() {
        // Delegates to the message, so the answer reflects exactly the fields set so far.
        return result.isInitialized();
    }

    public boolean hasDescription() {
        return result.hasDescription();
    }

    // optional string description = 13;
    public java.lang.String getDescription() {
        return result.getDescription();
    }

    // optional string description = 13;
    public Market$App$ExtendedInfo$Builder setDescription(java.lang.String value) {
        // String setters reject null up front with NullPointerException, so a message never holds
        // a null string alongside a true has-flag; the flag is set before the value is stored.
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasDescription = true;
        result.description_ = value;
        return this;
    }

    public boolean hasDownloadsCount() {
        return result.hasDownloadsCount();
    }

    // optional int32 downloadsCount = 14;
    public int getDownloadsCount() {
        return result.getDownloadsCount();
    }

    // optional int32 downloadsCount = 14;
    public Market$App$ExtendedInfo$Builder setDownloadsCount(int value) {
        // Any int is accepted, including 0, and still marks the field present, so
        // hasDownloadsCount() tells an explicit 0 apart from an unset field.
        result.hasDownloadsCount = true;
        result.downloadsCount_ = value;
        return this;
    }

    // repeated string permission_id = 15;
    public java.util.List<java.lang.String> getPermissionIdList() {
        // A read-only view over the current list, not a copy; if an add method later replaces the
        // empty list with a new ArrayList, a view taken before that keeps showing the old empty
        // list.
        return java.util.Collections.unmodifiableList(result.permissionId_);
    }

    // repeated string permission_id = 15;
    public int getPermissionIdCount() {
        return result.getPermissionIdCount();
    }

    // repeated string permission_id = 15;
    public java.lang.String getPermissionId(int index) {
        return result.getPermissionId(index);
    }

    // repeated string permission_id = 15;
    public Market$App$ExtendedInfo$Builder setPermissionId(int index, java.lang.String value) {
        // Replaces an existing element; index must be in 0 to getPermissionIdCount() minus one,
        // since the list is not grown here.
        if (value == null) {
            throw new NullPointerException();
        }
        result.permissionId_.set(index, value);
        return this;
    }

    public boolean hasInstallSize() {
        return result.hasInstallSize();
    }

    // optional int32 installSize = 16;
    public int getInstallSize() {
        return result.getInstallSize();
    }

    // optional int32 installSize = 16;
    public Market$App$ExtendedInfo$Builder setInstallSize(int value) {
        result.hasInstallSize = true;
        result.installSize_ = value;
        return this;
    }

    public boolean hasPackageName() {
        return result.hasPackageName();
    }

    // optional string packageName = 17;
    public java.lang.String getPackageName() {
        return result.getPackageName();
    }

    // optional string packageName = 17;
    public Market$App$ExtendedInfo$Builder setPackageName(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasPackageName = true;
        result.packageName_ = value;
        return this;
    }

    public boolean hasCategory() {
        return result.hasCategory();
    }

    // optional string category = 18;
    public java.lang.String getCategory() {
        return result.getCategory();
    }

    // optional string category = 18;
    public Market$App$ExtendedInfo$Builder setCategory(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasCategory = true;
        result.category_ = value;
        return this;
    }

    public boolean hasContactEmail() {
        return result.hasContactEmail();
    }

    // optional string contactEmail = 20;
    public java.lang.String getContactEmail() {
        return result.getContactEmail();
    }

    // optional string contactEmail = 20;
    public Market$App$ExtendedInfo$Builder setContactEmail(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasContactEmail = true;
        result.contactEmail_ = value;
        return this;
    }

    public boolean hasDownloadsCountText() {
        return result.hasDownloadsCountText();
    }

    // optional string downloadsCountText = 23;
    public java.lang.String getDownloadsCountText() {
        return result.getDownloadsCountText();
    }

    // optional string downloadsCountText = 23;
    public Market$App$ExtendedInfo$Builder setDownloadsCountText(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasDownloadsCountText = true;
        result.downloadsCountText_ = value;
        return this;
    }

    public boolean hasContactPhone() {
        return result.hasContactPhone();
    }

    // optional string contactPhone = 26;
    public java.lang.String getContactPhone() {
        return result.getContactPhone();
    }

    // optional string contactPhone = 26;
    public Market$App$ExtendedInfo$Builder setContactPhone(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasContactPhone = true;
        result.contactPhone_ = value;
        return this;
    }

    public boolean hasContactWebsite() {
        return result.hasContactWebsite();
    }

    // optional string contactWebsite = 27;
    public java.lang.String getContactWebsite() {
        return result.getContactWebsite();
    }

    // optional string contactWebsite = 27;
    public Market$App$ExtendedInfo$Builder setContactWebsite(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasContactWebsite = true;
        result.contactWebsite_ = value;
        return this;
    }

    public boolean hasScreenshotsCount() {
        return result.hasScreenshotsCount();
    }

    // optional int32 screenshotsCount = 30;
    public int getScreenshotsCount() {
        return result.getScreenshotsCount();
    }

    // optional int32 screenshotsCount = 30;
    public Market$App$ExtendedInfo$Builder setScreenshotsCount(int value) {
        result.hasScreenshotsCount = true;
        result.screenshotsCount_ = value;
        return this;
    }

    public boolean hasPromoText() {
        return result.hasPromoText();
    }

    // optional string promoText = 31;
    public java.lang.String getPromoText() {
        return result.getPromoText();
    }

    // optional string promoText = 31;
    public Market$App$ExtendedInfo$Builder setPromoText(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasPromoText = true;
        result.promoText_ = value;
        return this;
    }

    public boolean hasRecentChanges() {
        return result.hasRecentChanges();
    }

    // optional string recentChanges = 38;
    public java.lang.String getRecentChanges() {
        return result.getRecentChanges();
    }

    // optional string recentChanges = 38;
    public Market$App$ExtendedInfo$Builder setRecentChanges(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasRecentChanges = true;
        result.recentChanges_ = value;
        return this;
    }

    public boolean hasPromotionalVideo() {
        return result.hasPromotionalVideo();
    }

    // optional string promotionalVideo = 43;
    public java.lang.String getPromotionalVideo() {
        return result.getPromotionalVideo();
    }

    // optional string promotionalVideo = 43;
    public Market$App$ExtendedInfo$Builder setPromotionalVideo(java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasPromotionalVideo = true;
        result.promotionalVideo_ = value;
        return this;
    }

    public Market$App$ExtendedInfo$Builder mergeFrom(Market$App$ExtendedInfo other) {
        // Identity shortcut: the default instance has no fields set, so merging it would change
        // nothing.
        if (other == Market$App$ExtendedInfo.getDefaultInstance()) return this;
        // For every optional field, a value present in other overwrites this builder's value, and
        // an absent one leaves the builder's value untouched.
        if (other.hasDescription()) {
            setDescription(other.getDescription());
        }
        if (other.hasDownloadsCount()) {
            setDownloadsCount(other.getDownloadsCount());
        }
        // Repeated ids are appended, not replaced or deduplicated: merging ids [a, b] into a
        // builder holding [a] gives [a, a, b].
        if (!other.permissionId_.isEmpty()) {
            if (result.permissionId_.isEmpty()) {
                result.permissionId_ = new java.util.ArrayList<java.lang.String>();
            }
            result.permissionId_.addAll(other.permissionId_);
        }
        if (other.hasInstallSize()) {
            setInstallSize(other.getInstallSize());
        }
        if (other.hasPackageName()) {
            setPackageName(other.getPackageName());
        }
        if (other.hasCategory()) {
            setCategory(other.getCategory());
        }
        if (other.hasContactEmail()) {
            setContactEmail(other.getContactEmail());
        }
        if (other.hasDownloadsCountText()) {
            setDownloadsCountText(other.getDownloadsCountText());
        }
        if (other.hasContactPhone()) {
            setContactPhone(other.getContactPhone());
        }
        if (other.hasContactWebsite()) {
            setContactWebsite(other.getContactWebsite());
        }
        if (other.hasScreenshotsCount()) {
            setScreenshotsCount(other.getScreenshotsCount());
        }
        if (other.hasPromoText()) {
            setPromoText(other.getPromoText());
        }
        if (other.hasRecentChanges()) {
            setRecentChanges(other.getRecentChanges());
        }
        if (other.hasPromotionalVideo()) {
            setPromotionalVideo(other.getPromotionalVideo());
        }
        // Unknown fields from other are merged too, so data this class does not model survives a
        // merge.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public Market$App$ExtendedInfo$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Starts from the unknown fields already held, so parsing into a builder keeps earlier
        // unknown data and adds to it.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder(this.getUnknownFields());
        while (true) {
            // Each tag is the field number shifted left by three bits, ORed with the wire type;
            // readTag returns 0 at the end of the input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    this.setUnknownFields(unknownFields.build());
                    return this;
                default: {
                    // Unrecognised tags are stored in unknownFields; a false return means an
                    // end-group tag was read, which also stops parsing of this message.
                    if (!parseUnknownField(input, unknownFields,
                            extensionRegistry, tag)) {
                        this.setUnknownFields(unknownFields.build());
                        return this;
                    }
                    break;
                }
                // Field 13 with wire type 2 (length-delimited): 13 << 3 = 104, plus 2 gives 106.
                case 106: {
                    setDescription(input.readString());
                    break;
                }
                case 112: {
                    // Field 14 with wire type 0 (varint): 14 << 3 = 112. A field repeated in the
                    // input is simply set again, so the last occurrence wins.
                    setDownloadsCount(input.readInt32());
                    break;
                }
                case 122: {
                    // Field 15, wire type 2: 15 << 3 = 120, plus 2 gives 122. Unlike the optional
                    // fields, each occurrence appends one more id, keeping input order.
                    addPermissionId(input.readString());
                    break;
                }
                case 128: {
                    // Field 16 as a varint: 16 << 3 = 128.
                    setInstallSize(input.readInt32());
                    break;
                }
                case 138: {
                    setPackageName(input.readString());
                    break;
                }
                case 146: {
                    setCategory(input.readString());
                    break;
                }
                case 162: {
                    setContactEmail(input.readString());
                    break;
                }
                case 186: {
                    setDownloadsCountText(input.readString());
                    break;
                }
                case 210: {
                    setContactPhone(input.readString());
                    break;
                }
                case 218: {
                    setContactWebsite(input.readString());
                    break;
                }
                case 240: {
                    // Field 30 as a varint: 30 << 3 = 240.
                    setScreenshotsCount(input.readInt32());
                    break;
                }
                case 250: {
                    setPromoText(input.readString());
                    break;
                }
                case 306: {
                    // Field 38, length-delimited: 38 << 3 = 304, plus 2 gives 306.
                    setRecentChanges(input.readString());
                    break;
                }
                case 346: {
                    setPromotionalVideo(input.readString());
                    break;
                }
            }
        }
    }


    @Override
    protected Market$App$ExtendedInfo internalGetResult() {
        // Lets the base builder class reach the in-progress message, for example to read and
        // replace its unknown fields.
        return result;
    }

    @Override
    public Market$App$ExtendedInfo$Builder mergeFrom(Message other) {
        // A message of this exact type takes the typed merge above; any other Message goes to the
        // base class's generic merge.
        if (other instanceof Market$App$ExtendedInfo) {
            return mergeFrom((Market$App$ExtendedInfo) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

}
