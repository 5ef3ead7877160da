/*
 * Accumulates a Market$Response message whose one field is a repeated list of ResponseGroup
 * entries. The list is filled by direct add and set calls, by merging another Market$Response, or
 * by reading protobuf wire data. Every operation mutates the single private result object. build
 * or buildPartial hands that object to the caller and nulls the field, so the builder is
 * single-use and any later call that reads result fails. Wire parsing reads each group through a
 * ResponseGroup builder and appends it with addResponseGroup. buildParsed turns missing required
 * fields into an InvalidProtocolBufferException.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Market$Response$Builder  extends GeneratedMessage$Builder {
	
	    private Market$Response$Builder() {}

	    /**
	     * The message under construction; it is null once build or buildPartial has returned it,
	     * which is how clear and buildPartial detect reuse.
	     */
	    private Market$Response result;

	    // Builds a freshly parsed message, reporting missing required fields as a parse error.
	    final Market$Response buildParsed()
	      throws InvalidProtocolBufferException
	    {
	      if (!isInitialized()) {
	        throw newUninitializedMessageException(
	          this.result).asInvalidProtocolBufferException();
	      }
	      return buildPartial();
	    }

	    /**
	     * The only way to get a usable builder, because the private constructor leaves result
	     * null.
	     */
	    static Market$Response$Builder create()
	    {
	      Market$Response$Builder builder = new Market$Response$Builder();
	      builder.result = new Market$Response();
	      return builder;
	    }

	    @Override
	    protected final Market$Response internalGetResult()
	    {
	      return this.result;
	    }

	    @Override
	    public final Market$Response$Builder clear()
	    {
	      if (this.result == null)
	        throw new IllegalStateException("Cannot call clear() after build().");
	      this.result = new Market$Response();
	      return this;
	    }

	    /**
	     * Copies by merging the current result into a fresh builder, so the copy gets its own
	     * ArrayList of groups; this must happen before build, since mergeFrom reads result.
	     */
	    @Override
	    public final Market$Response$Builder clone()
	    {
	      return create().mergeFrom(this.result);
	    }

	    @Override
	    public final Descriptors$Descriptor getDescriptorForType()
	    {
	      return Market$Response.getDescriptor();
	    }

	    @Override
	    public final Market$Response getDefaultInstanceForType()
	    {
	      return Market$Response.getDefaultInstance();
	    }

	    @Override
	    public final boolean isInitialized()
	    {
	      return this.result.isInitialized();
	    }

	    @Override
	    public final Market$Response build() {
	      // When result is already null the check is skipped, so buildPartial reports the reuse as
	      // an IllegalStateException rather than isInitialized failing on a null result.
	      if ((this.result != null) && (!(isInitialized())))
	      {
	        throw newUninitializedMessageException(this.result);
	      }
	      return buildPartial();
	    }

	    @Override
	    public final Market$Response buildPartial()
	    {
	      if (this.result == null) {
	        throw new IllegalStateException("build() has already been called on this Builder.");
	      }
	      // Freezes the list that goes out with the message and leaves the shared empty list as it
	      // is; nulling result afterwards stops this builder from changing a message the caller
	      // now owns.
	      if (this.result.responseGroup_ != Collections.EMPTY_LIST) {
	        this.result.responseGroup_ = Collections.unmodifiableList(this.result.responseGroup_);
	      }
	      Market$Response returnMe = this.result;
	      this.result = null;
	      return returnMe;
	    }

	    @Override
	    public final Market$Response$Builder mergeFrom(Message other)
	    {
	      if ((other instanceof Market$Response)) {
	        return mergeFrom((Market$Response)other);
	      }
	      super.mergeFrom(other);
	      return this;
	    }
	
	
	    public final Market$Response$Builder mergeFrom(Market$Response other)
	    {
	      // Merging the default instance would add nothing, so it returns at once.
	      if (other == Market$Response.getDefaultInstance()) return this;
	      // Repeated field: groups are appended, not replaced, so merging a message with 3 groups
	      // into a builder holding 2 leaves 5.
	      if (!other.responseGroup_.isEmpty()) {
	        // An empty list may be the immutable Collections.emptyList() installed by
	        // clearResponseGroup, so a fresh ArrayList is put in place before anything is added.
	        if (this.result.responseGroup_.isEmpty()) {
	          this.result.responseGroup_ = new ArrayList();
	        }
	        this.result.responseGroup_.addAll(other.responseGroup_);
	      }
	      mergeUnknownFields(other.getUnknownFields());
	      return this;
	    }

	    @Override
	    public final Market$Response$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
	      throws IOException
	    {
	      // Starts from the unknown fields already held, so fields this parser does not recognize
	      // are kept rather than dropped.
	      UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
	      while (true) {
	        // readTag returns 0 at end of input, and parseUnknownField returns false on an
	        // end-group tag; either one ends the loop.
	        int tag = input.readTag();
	        switch (tag)
	        {
	        default:
	          if (!(parseUnknownField(input, unknownFields, extensionRegistry, tag)))
	          {
	            setUnknownFields(unknownFields.build());
	            return this;
	          }
	          break;
	        case 0:
	          setUnknownFields(unknownFields.build());
	          return this;
	        case 11:
	          // Field 1 is encoded as a group.
	          Market$Response$ResponseGroup$Builder subBuilder = Market$Response$ResponseGroup.newBuilder();

	          // Tag 11 is field 1 with wire type 3 (start group), and readGroup reads up to the
	          // matching end-group tag 12; buildPartial skips the required-field check, which is
	          // left to the final build or buildParsed.
	          input.readGroup(1, subBuilder, extensionRegistry);
	          addResponseGroup(subBuilder.buildPartial());
	          break;
	        }
	      }
	    }

	    public final List getResponseGroupList()
	    {
	      // Read-only view over the current list; callers cannot add or remove groups through it.
	      return Collections.unmodifiableList(this.result.responseGroup_);
	    }

	    public final int getResponseGroupCount()
	    {
	      return this.result.getResponseGroupCount();
	    }

	    public final Market$Response$ResponseGroup getResponseGroup(int index)
	    {
	      return this.result.getResponseGroup(index);
	    }

	    public final Market$Response$Builder setResponseGroup(int index, Market$Response$ResponseGroup value)
	    {
	      if (value == null) {
	        throw new NullPointerException();
	      }
	      // set only replaces an existing position, so index must lie in 0..count-1 of the current
	      // list.
	      this.result.responseGroup_.set(index, value);
	      return this;
	    }

	    public final Market$Response$Builder setResponseGroup(int index, Market$Response$ResponseGroup$Builder builderForValue)
	    {
	      // build() on the argument throws if required fields are missing, and it leaves that
	      // builder spent.
	      this.result.responseGroup_.set(index, builderForValue.build());
	      return this;
	    }

	    public final Market$Response$Builder addResponseGroup(Market$Response$ResponseGroup value)
	    {
	      if (value == null) {
	        throw new NullPointerException();
	      }
	      // Same empty-list swap as in mergeFrom, so adding after clearResponseGroup writes to a
	      // mutable list.
	      if (this.result.responseGroup_.isEmpty()) {
	        this.result.responseGroup_ = new ArrayList();
	      }
	      this.result.responseGroup_.add(value);
	      return this;
	    }

	    public final Market$Response$Builder addResponseGroup(Market$Response$ResponseGroup$Builder builderForValue)
	    {
	      if (this.result.responseGroup_.isEmpty()) {
	        this.result.responseGroup_ = new ArrayList();
	      }
	      this.result.responseGroup_.add(builderForValue.build());
	      return this;
	    }

	    public final Market$Response$Builder addAllResponseGroup(Iterable values)
	    {
	      if (this.result.responseGroup_.isEmpty()) {
	        this.result.responseGroup_ = new ArrayList();
	      }
	      GeneratedMessage$Builder.addAll(values, this.result.responseGroup_);
	      return this;
	    }

	    public final Market$Response$Builder clearResponseGroup()
	    {
	      // Resets to the immutable empty list; the next add or merge swaps in a fresh ArrayList
	      // before writing.
	      this.result.responseGroup_ = Collections.emptyList();
	      return this;
	    }
	    
}
