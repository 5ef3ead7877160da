/*
 * Assembles a Market$Response$ResponseGroup, which holds up to six optional sub-messages: a
 * context and apps, comments, image, categories and subcategories responses. Each field lives in
 * the private result as a value paired with a has-flag. Every set, merge and clear method updates
 * the value and its flag together. Values come from direct setters, from mergeFrom of another
 * group (merged field by field), or from wire parsing, where each recognized tag reads into a
 * sub-builder seeded with any value already present. build and buildPartial give up result and
 * null it, so each builder yields one message.
 */
package com.gc.android.market.api.model;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage$Builder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet$Builder;

import java.io.IOException;

  public final class Market$Response$ResponseGroup$Builder extends GeneratedMessage$Builder
  {
    private Market$Response$ResponseGroup$Builder() {}

    /**
     * Message being filled in; it is null after build or buildPartial, and every accessor below
     * dereferences it.
     */
    private Market$Response$ResponseGroup result;

    // Builds a freshly parsed message, reporting missing required fields as a parse error.
    final Market$Response$ResponseGroup buildParsed()
      throws InvalidProtocolBufferException
    {
      // Used after parsing, so an incomplete message surfaces as the same
      // InvalidProtocolBufferException type as malformed input.
      if (!isInitialized()) {
        throw newUninitializedMessageException(
          this.result).asInvalidProtocolBufferException();
      }
      return buildPartial();
    }

    /**
     * The only route to a builder with a live result, because the private constructor leaves it
     * null.
     */
    static Market$Response$ResponseGroup$Builder create()
    {
      Market$Response$ResponseGroup$Builder builder = new Market$Response$ResponseGroup$Builder();
      builder.result = new Market$Response$ResponseGroup();
      return builder;
    }

    @Override
    protected final Market$Response$ResponseGroup internalGetResult()
    {
      return this.result;
    }

    @Override
    public final Market$Response$ResponseGroup$Builder clear()
    {
      if (this.result == null)
        throw new IllegalStateException("Cannot call clear() after build().");
      // Starts over with a fresh empty message instead of clearing the six fields one by one.
      this.result = new Market$Response$ResponseGroup();
      return this;
    }

    @Override
    public final Market$Response$ResponseGroup$Builder clone()
    {
      // Makes an independent builder by merging the current state into a new one; each field that
      // is set passes through its mergeX method.
      return create().mergeFrom(this.result);
    }

    @Override
    public final Descriptors$Descriptor getDescriptorForType()
    {
      return Market$Response$ResponseGroup.getDescriptor();
    }

    @Override
    public final Market$Response$ResponseGroup getDefaultInstanceForType()
    {
      return Market$Response$ResponseGroup.getDefaultInstance();
    }

    @Override
    public final boolean isInitialized()
    {
      return this.result.isInitialized();
    }

    @Override
    public final Market$Response$ResponseGroup build() {
      // With result already null the initialization check is skipped, letting buildPartial throw
      // its IllegalStateException for reuse.
      if ((this.result != null) && (!(isInitialized())))
      {
        throw newUninitializedMessageException(this.result);
      }
      return buildPartial();
    }

    @Override
    public final Market$Response$ResponseGroup buildPartial()
    {
      if (this.result == null) {
        throw new IllegalStateException("build() has already been called on this Builder.");
      }
      // There are no list fields to freeze here, unlike the response builder; the message is
      // handed over and result nulled so later setters cannot alter it.
      Market$Response$ResponseGroup returnMe = this.result;
      this.result = null;
      return returnMe;
    }

    @Override
    public final Market$Response$ResponseGroup$Builder mergeFrom(Message other)
    {
      // The same concrete type uses the field-wise merge below; any other Message goes through the
      // base-class merge.
      if ((other instanceof Market$Response$ResponseGroup)) {
        return mergeFrom((Market$Response$ResponseGroup)other);
      }
      super.mergeFrom(other);
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeFrom(Market$Response$ResponseGroup other)
    {
      // The default instance has nothing set, so merging it changes nothing.
      if (other == Market$Response$ResponseGroup.getDefaultInstance()) return this;
      // Only fields present in other are merged; fields absent there keep their current value in
      // this builder.
      if (other.hasContext()) {
        mergeContext(other.getContext());
      }
      if (other.hasAppsResponse()) {
        mergeAppsResponse(other.getAppsResponse());
      }
      if (other.hasCommentsResponse()) {
        mergeCommentsResponse(other.getCommentsResponse());
      }
      if (other.hasImageResponse()) {
        mergeImageResponse(other.getImageResponse());
      }
      if (other.hasCategoriesResponse()) {
        mergeCategoriesResponse(other.getCategoriesResponse());
      }
      if (other.hasSubCategoriesResponse()) {
        mergeSubCategoriesResponse(other.getSubCategoriesResponse());
      }
      // Unknown fields from other are combined with this builder's own, so data this type does not
      // understand survives the merge.
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    @Override
    public final Market$Response$ResponseGroup$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      // Seeded with the unknown fields already on the builder, so a second parse into the same
      // builder adds to them.
      UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
      while (true) {
        int tag = input.readTag();
        // Each tag is (field number << 3) | wire type; all known fields here are length-delimited messages.
        switch (tag)
        {
        default:
          // Unrecognized fields are stored in unknownFields; a false return marks an end-group
          // tag, which is how parsing stops when the parent builder reads this message as a group.
          if (!(parseUnknownField(input, unknownFields, extensionRegistry, tag)))
          {
            setUnknownFields(unknownFields.build());
            return this;
          }
          break;
        // Tag 0 means readTag reached the end of input.
        case 0:
          setUnknownFields(unknownFields.build());
          return this;
        // Tag 18 is field 2 (2 << 3 = 16) with wire type 2, length-delimited; seeding the
        // sub-builder with the current context means a field repeated in the input is merged, not
        // overwritten.
        case 18:
          Market$ResponseContext$Builder subBuilder = Market$ResponseContext.newBuilder();
          if (hasContext()) {
            subBuilder.mergeFrom(getContext());
          }
          input.readMessage(subBuilder, extensionRegistry);
          // buildPartial leaves required-field checks to the enclosing build or buildParsed.
          setContext(subBuilder.buildPartial());

          break;
        // Tag 26 is field 3 (24 + wire type 2), handled like the context case.
        case 26:
          Market$AppsResponse$Builder appsBuilder = Market$AppsResponse.newBuilder();
          if (hasAppsResponse()) {
            appsBuilder.mergeFrom(getAppsResponse());
          }
          input.readMessage(appsBuilder, extensionRegistry);
          setAppsResponse(appsBuilder.buildPartial());

          break;
        // Tag 34 is field 4 (32 + 2).
        case 34:
          Market$CommentsResponse$Builder commentsBuilder = Market$CommentsResponse.newBuilder();
          if (hasCommentsResponse()) {
            commentsBuilder.mergeFrom(getCommentsResponse());
          }
          input.readMessage(commentsBuilder, extensionRegistry);
          setCommentsResponse(commentsBuilder.buildPartial());

          break;
        // Tag 82 is field 10 (80 + 2).
        case 82:
          Market$GetImageResponse$Builder imageBuilder = Market$GetImageResponse.newBuilder();
          if (hasImageResponse()) {
            imageBuilder.mergeFrom(getImageResponse());
          }
          input.readMessage(imageBuilder, extensionRegistry);
          setImageResponse(imageBuilder.buildPartial());

          break;
        // Tag 106 is field 13 (104 + 2).
        case 106:
          Market$SubCategoriesResponse$Builder subCategoriesBuilder = Market$SubCategoriesResponse.newBuilder();
          if (hasSubCategoriesResponse()) {
            subCategoriesBuilder.mergeFrom(getSubCategoriesResponse());
          }
          input.readMessage(subCategoriesBuilder, extensionRegistry);
          setSubCategoriesResponse(subCategoriesBuilder.buildPartial());

          break;
        // Tag 162 is field 20 (160 + 2); because it exceeds 127, its varint tag takes two bytes on
        // the wire.
        case 162:
          Market$CategoriesResponse$Builder categoriesBuilder = Market$CategoriesResponse.newBuilder();
          if (hasCategoriesResponse()) {
            categoriesBuilder.mergeFrom(getCategoriesResponse());
          }
          input.readMessage(categoriesBuilder, extensionRegistry);
          setCategoriesResponse(categoriesBuilder.buildPartial());
        }
      }
    }

    public final boolean hasContext()
    {
      return this.result.hasContext();
    }

    public final Market$ResponseContext getContext()
    {
      return this.result.getContext();
    }

    /**
     * Stores the given message by reference and marks the field present; null is refused so a set
     * flag never pairs with a null value.
     */
    public final Market$Response$ResponseGroup$Builder setContext(Market$ResponseContext value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasContext = true;
      this.result.context_ = value;
      return this;
    }

    /**
     * build() on the argument throws if that message lacks required fields, and it leaves the
     * argument builder spent.
     */
    public final Market$Response$ResponseGroup$Builder setContext(Market$ResponseContext$Builder builderForValue)
    {
      this.result.hasContext = true;
      this.result.context_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeContext(Market$ResponseContext value)
    {
      // If a non-default context is already set, a new builder merges value over it field by
      // field; otherwise value replaces it. For example, an existing context with only field A
      // set, merged with one having only field B, yields a context with both A and B.
      if ((this.result.hasContext()) && (this.result.context_ != Market$ResponseContext.getDefaultInstance()))
      {
        this.result.context_ = Market$ResponseContext.newBuilder(this.result.context_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.context_ = value;
      }
      this.result.hasContext = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearContext()
    {
      // Flag and value are reset together, so the field reads as unset and holds the default
      // instance rather than null.
      this.result.hasContext = false;
      this.result.context_ = Market$ResponseContext.getDefaultInstance();
      return this;
    }

    public final boolean hasAppsResponse()
    {
      return this.result.hasAppsResponse();
    }

    public final Market$AppsResponse getAppsResponse()
    {
      return this.result.getAppsResponse();
    }

    public final Market$Response$ResponseGroup$Builder setAppsResponse(Market$AppsResponse value)
    {
      // Same pattern as setContext: the value is stored by reference, the flag is set, and null is
      // rejected.
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasAppsResponse = true;
      this.result.appsResponse_ = value;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder setAppsResponse(Market$AppsResponse$Builder builderForValue)
    {
      this.result.hasAppsResponse = true;
      this.result.appsResponse_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeAppsResponse(Market$AppsResponse value)
    {
      // Merges into the current apps response only when one is set and is not the shared default;
      // otherwise the incoming value is adopted as it is.
      if ((this.result.hasAppsResponse()) && (this.result.appsResponse_ != Market$AppsResponse.getDefaultInstance()))
      {
        this.result.appsResponse_ = Market$AppsResponse.newBuilder(this.result.appsResponse_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.appsResponse_ = value;
      }
      this.result.hasAppsResponse = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearAppsResponse()
    {
      // Leaves the field unset, with the default instance as its value.
      this.result.hasAppsResponse = false;
      this.result.appsResponse_ = Market$AppsResponse.getDefaultInstance();
      return this;
    }

    public final boolean hasCommentsResponse()
    {
      return this.result.hasCommentsResponse();
    }

    public final Market$CommentsResponse getCommentsResponse()
    {
      return this.result.getCommentsResponse();
    }

    public final Market$Response$ResponseGroup$Builder setCommentsResponse(Market$CommentsResponse value)
    {
      // Null is rejected before the flag is set, so the flag and value never disagree.
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasCommentsResponse = true;
      this.result.commentsResponse_ = value;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder setCommentsResponse(Market$CommentsResponse$Builder builderForValue)
    {
      this.result.hasCommentsResponse = true;
      this.result.commentsResponse_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeCommentsResponse(Market$CommentsResponse value)
    {
      // An existing non-default comments response is combined with value through a fresh builder;
      // buildPartial is used, so missing required fields are not checked here.
      if ((this.result.hasCommentsResponse()) && (this.result.commentsResponse_ != Market$CommentsResponse.getDefaultInstance()))
      {
        this.result.commentsResponse_ = Market$CommentsResponse.newBuilder(this.result.commentsResponse_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.commentsResponse_ = value;
      }
      this.result.hasCommentsResponse = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearCommentsResponse()
    {
      // Clearing restores the default instance, so a later merge takes the else branch and stores
      // value directly.
      this.result.hasCommentsResponse = false;
      this.result.commentsResponse_ = Market$CommentsResponse.getDefaultInstance();
      return this;
    }

    public final boolean hasImageResponse()
    {
      return this.result.hasImageResponse();
    }

    public final Market$GetImageResponse getImageResponse()
    {
      return this.result.getImageResponse();
    }

    public final Market$Response$ResponseGroup$Builder setImageResponse(Market$GetImageResponse value)
    {
      // Null is rejected before the image response is stored and flagged present.
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasImageResponse = true;
      this.result.imageResponse_ = value;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder setImageResponse(Market$GetImageResponse$Builder builderForValue)
    {
      this.result.hasImageResponse = true;
      this.result.imageResponse_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeImageResponse(Market$GetImageResponse value)
    {
      // Same merge rule as the other fields: combine with a real existing value, otherwise
      // replace.
      if ((this.result.hasImageResponse()) && (this.result.imageResponse_ != Market$GetImageResponse.getDefaultInstance()))
      {
        this.result.imageResponse_ = Market$GetImageResponse.newBuilder(this.result.imageResponse_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.imageResponse_ = value;
      }
      this.result.hasImageResponse = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearImageResponse()
    {
      // Field goes back to unset with the default instance.
      this.result.hasImageResponse = false;
      this.result.imageResponse_ = Market$GetImageResponse.getDefaultInstance();
      return this;
    }

    public final boolean hasCategoriesResponse()
    {
      return this.result.hasCategoriesResponse();
    }

    public final Market$CategoriesResponse getCategoriesResponse()
    {
      return this.result.getCategoriesResponse();
    }

    public final Market$Response$ResponseGroup$Builder setCategoriesResponse(Market$CategoriesResponse value)
    {
      // Null is refused; otherwise the categories response is stored and flagged present.
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasCategoriesResponse = true;
      this.result.categoriesResponse_ = value;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder setCategoriesResponse(Market$CategoriesResponse$Builder builderForValue)
    {
      this.result.hasCategoriesResponse = true;
      this.result.categoriesResponse_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeCategoriesResponse(Market$CategoriesResponse value)
    {
      // Combines field by field when a non-default categories response is set; otherwise value is
      // taken as is.
      if ((this.result.hasCategoriesResponse()) && (this.result.categoriesResponse_ != Market$CategoriesResponse.getDefaultInstance()))
      {
        this.result.categoriesResponse_ = Market$CategoriesResponse.newBuilder(this.result.categoriesResponse_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.categoriesResponse_ = value;
      }
      this.result.hasCategoriesResponse = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearCategoriesResponse()
    {
      // Leaves the categories field unset with the default instance.
      this.result.hasCategoriesResponse = false;
      this.result.categoriesResponse_ = Market$CategoriesResponse.getDefaultInstance();
      return this;
    }

    public final boolean hasSubCategoriesResponse()
    {
      return this.result.hasSubCategoriesResponse();
    }

    public final Market$SubCategoriesResponse getSubCategoriesResponse()
    {
      return this.result.getSubCategoriesResponse();
    }

    public final Market$Response$ResponseGroup$Builder setSubCategoriesResponse(Market$SubCategoriesResponse value)
    {
      // Null is refused before the subcategories response is stored and flagged.
      if (value == null) {
        throw new NullPointerException();
      }
      this.result.hasSubCategoriesResponse = true;
      this.result.subCategoriesResponse_ = value;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder setSubCategoriesResponse(Market$SubCategoriesResponse$Builder builderForValue)
    {
      this.result.hasSubCategoriesResponse = true;
      this.result.subCategoriesResponse_ = builderForValue.build();
      return this;
    }

    public final Market$Response$ResponseGroup$Builder mergeSubCategoriesResponse(Market$SubCategoriesResponse value)
    {
      // Combines with an existing non-default subcategories response, otherwise adopts value;
      // either way the field ends marked present.
      if ((this.result.hasSubCategoriesResponse()) && (this.result.subCategoriesResponse_ != Market$SubCategoriesResponse.getDefaultInstance()))
      {
        this.result.subCategoriesResponse_ = Market$SubCategoriesResponse.newBuilder(this.result.subCategoriesResponse_).mergeFrom(value).buildPartial();
      }
      else {
        this.result.subCategoriesResponse_ = value;
      }
      this.result.hasSubCategoriesResponse = true;
      return this;
    }

    public final Market$Response$ResponseGroup$Builder clearSubCategoriesResponse()
    {
      // Last field: cleared the same way, flag off and the default instance stored.
      this.result.hasSubCategoriesResponse = false;
      this.result.subCategoriesResponse_ = Market$SubCategoriesResponse.getDefaultInstance();
      return this;
    }
  }
