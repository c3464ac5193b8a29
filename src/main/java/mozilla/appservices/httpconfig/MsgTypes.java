package mozilla.appservices.httpconfig;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.WireFormat;

import java.nio.ByteBuffer;
import java.util.Map;

public final class MsgTypes {
	private MsgTypes() {}

	public static void registerAllExtensions(ExtensionRegistryLite registry) {}

	public static final class Request extends
		GeneratedMessageLite<Request, Request.Builder> implements RequestOrBuilder {
		private Request() {
		body_ = ByteString.EMPTY;
		url_= "";
		}
		public enum Method
			implements Internal.EnumLite {
				/**
				 * <code>GET = 0;</code>
				 */
				GET(0),
				/**
				 * <code>HEAD = 1;</code>
				 */
				HEAD(1),
				/**
				 * <code>POST = 2;</code>
				 */
				POST(2),
				/**
				 * <code>PUT = 3;</code>
				 */
				PUT(3),
				/**
				 * <code>DELETE = 4;</code>
				 */
				DELETE(4),
				/**
				 * <code>CONNECT = 5;</code>
				 */
				CONNECT(5),
				/**
				 * <code>OPTIONS = 6;</code>
				 */
				OPTIONS(6),
				/**
				 * <code>TRACE = 7;</code>
				 */
				TRACE(7),
				/**
				 * <code>PATCH = 8;</code>
				 */
				PATCH(8),
			;

			/**
			 * <code>GET = 0;</code>
			 */
			public static final int GET_VALUE = 0;
			/**
			 * <code>HEAD = 1;</code>
			 */
			public static final int HEAD_VALUE = 1;
			/**
			 * <code>POST = 2;</code>
			 */
			public static final int POST_VALUE = 2;
			/**
			 * <code>PUT = 3;</code>
			 */
			public static final int PUT_VALUE = 3;
			/**
			 * <code>DELETE = 4;</code>
			 */
			public static final int DELETE_VALUE = 4;
			/**
			 * <code>CONNECT = 5;</code>
			 */
			public static final int CONNECT_VALUE = 5;
			/**
			 * <code>OPTIONS = 6;</code>
			 */
			public static final int OPTIONS_VALUE = 6;
			/**
			 * <code>TRACE = 7;</code>
			 */
			public static final int TRACE_VALUE = 7;
			/**
			 * <code>PATCH = 8;</code>
			 */
			public static final int PATCH_VALUE = 8;

			public final int getNumber() {
				return value;
			}

			/**
			 * @param value The number of the enum to look for.
			 * @return The enum associated with the given number.
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static Method valueOf(int value) {
				return forNumber(value);
			}

			public static Method forNumber(int value) {
				switch (value) {
					case 0: return GET;
					case 1: return HEAD;
					case 2: return POST;
					case 3: return PUT;
					case 4: return DELETE;
					case 5: return CONNECT;
					case 6: return OPTIONS;
					case 7: return TRACE;
					case 8: return PATCH;
					default: return null;
				}
			}

			public static Internal.EnumLiteMap<Method>
			internalGetValueMap() {
				return internalValueMap;
			}
			private static final Internal.EnumLiteMap<
				Method> internalValueMap =
					new Internal.EnumLiteMap<Method>() {
						public Method findValueByNumber(int number) {
							return Method.forNumber(number);
						}
					};

			public static Internal.EnumVerifier 
					internalGetVerifier() {
				return MethodVerifier.INSTANCE;
			}

			private static final class MethodVerifier implements 
					Internal.EnumVerifier {
				static final Internal.EnumVerifier INSTANCE = new MethodVerifier();

				public boolean isInRange(int number) {
					return Method.forNumber(number) != null;
				}
			};

			private final int value;

			private Method(int value) {
				this.value = value;
			}
		}

		private int bitField0_;
		private byte memoizedIsInitialized = 2;
		public static final int METHOD_FIELD_NUMBER = 1;
		private int method_;
		/**
		 * @return Whether the method field is set.
		 */
		public boolean hasMethod() {
			return ((bitField0_ & 0x00000001) != 0);
		}
		/**
		 * @return The method.
		 */
		public Method getMethod() {
			Method result = Method.forNumber(method_);
			return result == null ? Method.GET : result;
		}
		/**
		 * @param value The method to set.
		 */
		private void setMethod(Method value) {
			method_ = value.getNumber();
			bitField0_ |= 0x00000001;
		}
		static void setMethodOf(Request instance, Method value) {
			instance.setMethod(value);
		}
		static void clearMethodOf(Request instance) {
			instance.clearMethod();
		}
		private void clearMethod() {
			bitField0_ = (bitField0_ & ~0x00000001);
			method_ = 0;
		}

		public static final int URL_FIELD_NUMBER = 2;
		private String url_;
		/**
		 * @return Whether the url field is set.
		 */
		public boolean hasUrl() {
			return ((bitField0_ & 0x00000002) != 0);
		}
		/**
		 * @return The url.
		 */
		public String getUrl() {
			return url_;
		}
		/**
		 * @return The bytes for url.
		 */
		public ByteString
			getUrlBytes() {
			return ByteString.copyFromUtf8(url_);
		}
		/**
		 * @param value The url to set.
		 */
		private void setUrl(
				String value) {
			value.getClass();
			bitField0_ |= 0x00000002;
			url_ = value;
		}
		static void setUrlOf(Request instance, String value) {
			instance.setUrl(value);
		}
		/**
		 * @param value The bytes for url to set.
		 */
		private void setUrlBytes(
				ByteString value) {
			url_ = value.toStringUtf8();
			bitField0_ |= 0x00000002;
		}
		static void setUrlBytesOf(Request instance, ByteString value) {
			instance.setUrlBytes(value);
		}
		static void clearUrlOf(Request instance) {
			instance.clearUrl();
		}
		private void clearUrl() {
			bitField0_ = (bitField0_ & ~0x00000002);
			url_ = getDefaultInstance().getUrl();
		}

		public static final int BODY_FIELD_NUMBER = 3;
		private ByteString body_;
		/**
		 * @return Whether the body field is set.
		 */
		public boolean hasBody() {
			return ((bitField0_ & 0x00000004) != 0);
		}
		/**
		 * @return The body.
		 */
		public ByteString getBody() {
			return body_;
		}
		/**
		 * @param value The body to set.
		 */
		private void setBody(ByteString value) {
			value.getClass();
			bitField0_ |= 0x00000004;
			body_ = value;
		}
		static void setBodyOf(Request instance, ByteString value) {
			instance.setBody(value);
		}
		static void clearBodyOf(Request instance) {
			instance.clearBody();
		}
		private void clearBody() {
			bitField0_ = (bitField0_ & ~0x00000004);
			body_ = getDefaultInstance().getBody();
		}

		public static final int HEADERS_FIELD_NUMBER = 4;
		private static final class HeadersDefaultEntryHolder {
			static final MapEntryLite<
				String, String> defaultEntry =
						MapEntryLite
					.newDefaultInstance(
						WireFormat.FieldType.STRING,
						"",
						WireFormat.FieldType.STRING,
						"");
		}
		private MapFieldLite<
			String, String> headers_ = MapFieldLite.emptyMapField();
		private MapFieldLite<String, String>
		internalGetHeaders() {
			return headers_;
		}
		private MapFieldLite<String, String>
		internalGetMutableHeaders() {
			if (!headers_.isMutable()) {
				headers_ = headers_.mutableCopy();
			}
			return headers_;
		}
		public int getHeadersCount() {
			return internalGetHeaders().size();
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		public boolean containsHeaders(
				String key) {
			key.getClass();
			return internalGetHeaders().containsKey(key);
		}
		/**
		 * Use {@link #getHeadersMap()} instead.
		 */
		@Deprecated
		public java.util.Map<String, String> getHeaders() {
			return getHeadersMap();
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		public java.util.Map<String, String> getHeadersMap() {
			return java.util.Collections.unmodifiableMap(
					internalGetHeaders());
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		public String getHeadersOrDefault(
				String key,
				String defaultValue) {
			key.getClass();
			java.util.Map<String, String> map =
					internalGetHeaders();
			return map.containsKey(key) ? map.get(key) : defaultValue;
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		public String getHeadersOrThrow(
				String key) {
			key.getClass();
			java.util.Map<String, String> map =
					internalGetHeaders();
			if (!map.containsKey(key)) {
				throw new IllegalArgumentException();
			}
			return map.get(key);
		}
		private java.util.Map<String, String>
		getMutableHeadersMap() {
			return internalGetMutableHeaders();
		}
		static Map
		getMutableHeadersOf(Request instance) {
			return instance.getMutableHeadersMap();
		}

		public static final int FOLLOW_REDIRECTS_FIELD_NUMBER = 5;
		private boolean followRedirects_;
		/**
		 * @return Whether the followRedirects field is set.
		 */
		public boolean hasFollowRedirects() {
			return ((bitField0_ & 0x00000008) != 0);
		}
		/**
		 * @return The followRedirects.
		 */
		public boolean getFollowRedirects() {
			return followRedirects_;
		}
		/**
		 * @param value The followRedirects to set.
		 */
		private void setFollowRedirects(boolean value) {
			bitField0_ |= 0x00000008;
			followRedirects_ = value;
		}
		static void setFollowRedirectsOf(Request instance, boolean value) {
			instance.setFollowRedirects(value);
		}
		static void clearFollowRedirectsOf(Request instance) {
			instance.clearFollowRedirects();
		}
		private void clearFollowRedirects() {
			bitField0_ = (bitField0_ & ~0x00000008);
			followRedirects_ = false;
		}

		public static final int USE_CACHES_FIELD_NUMBER = 6;
		private boolean useCaches_;
		/**
		 * @return Whether the useCaches field is set.
		 */
		public boolean hasUseCaches() {
			return ((bitField0_ & 0x00000010) != 0);
		}
		/**
		 * @return The useCaches.
		 */
		public boolean getUseCaches() {
			return useCaches_;
		}
		/**
		 * @param value The useCaches to set.
		 */
		private void setUseCaches(boolean value) {
			bitField0_ |= 0x00000010;
			useCaches_ = value;
		}
		static void setUseCachesOf(Request instance, boolean value) {
			instance.setUseCaches(value);
		}
		static void clearUseCachesOf(Request instance) {
			instance.clearUseCaches();
		}
		private void clearUseCaches() {
			bitField0_ = (bitField0_ & ~0x00000010);
			useCaches_ = false;
		}

		public static final int CONNECT_TIMEOUT_SECS_FIELD_NUMBER = 7;
		private int connectTimeoutSecs_;
		/**
		 * @return Whether the connectTimeoutSecs field is set.
		 */
		public boolean hasConnectTimeoutSecs() {
			return ((bitField0_ & 0x00000020) != 0);
		}
		/**
		 * @return The connectTimeoutSecs.
		 */
		public int getConnectTimeoutSecs() {
			return connectTimeoutSecs_;
		}
		/**
		 * @param value The connectTimeoutSecs to set.
		 */
		private void setConnectTimeoutSecs(int value) {
			bitField0_ |= 0x00000020;
			connectTimeoutSecs_ = value;
		}
		static void setConnectTimeoutSecsOf(Request instance, int value) {
			instance.setConnectTimeoutSecs(value);
		}
		static void clearConnectTimeoutSecsOf(Request instance) {
			instance.clearConnectTimeoutSecs();
		}
		private void clearConnectTimeoutSecs() {
			bitField0_ = (bitField0_ & ~0x00000020);
			connectTimeoutSecs_ = 0;
		}

		public static final int READ_TIMEOUT_SECS_FIELD_NUMBER = 8;
		private int readTimeoutSecs_;
		/**
		 * @return Whether the readTimeoutSecs field is set.
		 */
		public boolean hasReadTimeoutSecs() {
			return ((bitField0_ & 0x00000040) != 0);
		}
		/**
		 * @return The readTimeoutSecs.
		 */
		public int getReadTimeoutSecs() {
			return readTimeoutSecs_;
		}
		/**
		 * @param value The readTimeoutSecs to set.
		 */
		private void setReadTimeoutSecs(int value) {
			bitField0_ |= 0x00000040;
			readTimeoutSecs_ = value;
		}
		static void setReadTimeoutSecsOf(Request instance, int value) {
			instance.setReadTimeoutSecs(value);
		}
		static void clearReadTimeoutSecsOf(Request instance) {
			instance.clearReadTimeoutSecs();
		}
		private void clearReadTimeoutSecs() {
			bitField0_ = (bitField0_ & ~0x00000040);
			readTimeoutSecs_ = 0;
		}

		public static Request parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data);
		}
		public static Request parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}
		public static Request parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		public static Request parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}
		public static Request parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		public static Request parseFrom(
				java.io.InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
		}
		public static Request parseDelimitedFrom(java.io.InputStream input)
				throws java.io.IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
		public static Request parseDelimitedFrom(
				java.io.InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return GeneratedMessageLite.parseDelimitedFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
		}
		public static Request parseFrom(
				CodedInputStream input)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		public static Request parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
		}
		public static Request parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		public static Request parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		public static Builder newBuilder(Request prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		public static final class Builder extends
			GeneratedMessageLite.Builder<
				Request, Builder> implements
				RequestOrBuilder {
				private Builder() {
					super(defaultInstance());
				}

			/**
			 * @return Whether the method field is set.
			 */
			public boolean hasMethod() {
				return instance.hasMethod();
			}
			/**
			 * @return The method.
			 */
			public Method getMethod() {
				return instance.getMethod();
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder setMethod(Method value) {
				copyOnWrite();
				setMethodOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearMethod() {
				copyOnWrite();
				clearMethodOf(instance);
				return this;
			}

			/**
			 * @return Whether the url field is set.
			 */
			public boolean hasUrl() {
				return instance.hasUrl();
			}
			/**
			 * @return The url.
			 */
			public String getUrl() {
				return instance.getUrl();
			}
			/**
			 * @return The bytes for url.
			 */
			public ByteString
				getUrlBytes() {
				return instance.getUrlBytes();
			}
			/**
			 * @param value The url to set.
			 * @return This builder for chaining.
			 */
			public Builder setUrl(
					String value) {
				copyOnWrite();
				setUrlOf(instance, value);
				return this;
			}
			/**
			 * @param value The bytes for url to set.
			 * @return This builder for chaining.
			 */
			public Builder setUrlBytes(
					ByteString value) {
				copyOnWrite();
				setUrlBytesOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearUrl() {
				copyOnWrite();
				clearUrlOf(instance);
				return this;
			}

			/**
			 * @return Whether the body field is set.
			 */
			public boolean hasBody() {
				return instance.hasBody();
			}
			/**
			 * @return The body.
			 */
			public ByteString getBody() {
				return instance.getBody();
			}
			/**
			 * @param value The body to set.
			 * @return This builder for chaining.
			 */
			public Builder setBody(ByteString value) {
				copyOnWrite();
				setBodyOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearBody() {
				copyOnWrite();
				clearBodyOf(instance);
				return this;
			}

			public int getHeadersCount() {
				return instance.getHeadersMap().size();
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public boolean containsHeaders(
					String key) {
				key.getClass();
				return instance.getHeadersMap().containsKey(key);
			}
			/**
			 * Use {@link #getHeadersMap()} instead.
			 */
			@Deprecated
			public java.util.Map<String, String> getHeaders() {
				return getHeadersMap();
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public java.util.Map<String, String> getHeadersMap() {
				return java.util.Collections.unmodifiableMap(
						instance.getHeadersMap());
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public String getHeadersOrDefault(
					String key,
					String defaultValue) {
				key.getClass();
				java.util.Map<String, String> map =
						instance.getHeadersMap();
				return map.containsKey(key) ? map.get(key) : defaultValue;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public String getHeadersOrThrow(
					String key) {
				key.getClass();
				java.util.Map<String, String> map =
						instance.getHeadersMap();
				if (!map.containsKey(key)) {
					throw new IllegalArgumentException();
				}
				return map.get(key);
			}
			public Builder clearHeaders() {
				copyOnWrite();
				getMutableHeadersOf(instance).clear();
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public Builder removeHeaders(
					String key) {
				key.getClass();
				copyOnWrite();
				getMutableHeadersOf(instance).remove(key);
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public Builder putHeaders(
					String key,
					String value) {
				key.getClass();
				value.getClass();
				copyOnWrite();
				getMutableHeadersOf(instance)
						.put(key, value);
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 4;</code>
			 */
			public Builder putAllHeaders(
					java.util.Map<String, String> values) {
				copyOnWrite();
				getMutableHeadersOf(instance).putAll(values);
				return this;
			}

			/**
			 * @return Whether the followRedirects field is set.
			 */
			public boolean hasFollowRedirects() {
				return instance.hasFollowRedirects();
			}
			/**
			 * @return The followRedirects.
			 */
			public boolean getFollowRedirects() {
				return instance.getFollowRedirects();
			}
			/**
			 * @param value The followRedirects to set.
			 * @return This builder for chaining.
			 */
			public Builder setFollowRedirects(boolean value) {
				copyOnWrite();
				setFollowRedirectsOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearFollowRedirects() {
				copyOnWrite();
				clearFollowRedirectsOf(instance);
				return this;
			}

			/**
			 * @return Whether the useCaches field is set.
			 */
			public boolean hasUseCaches() {
				return instance.hasUseCaches();
			}
			/**
			 * @return The useCaches.
			 */
			public boolean getUseCaches() {
				return instance.getUseCaches();
			}
			/**
			 * @param value The useCaches to set.
			 * @return This builder for chaining.
			 */
			public Builder setUseCaches(boolean value) {
				copyOnWrite();
				setUseCachesOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearUseCaches() {
				copyOnWrite();
				clearUseCachesOf(instance);
				return this;
			}

			/**
			 * @return Whether the connectTimeoutSecs field is set.
			 */
			public boolean hasConnectTimeoutSecs() {
				return instance.hasConnectTimeoutSecs();
			}
			/**
			 * @return The connectTimeoutSecs.
			 */
			public int getConnectTimeoutSecs() {
				return instance.getConnectTimeoutSecs();
			}
			/**
			 * @param value The connectTimeoutSecs to set.
			 * @return This builder for chaining.
			 */
			public Builder setConnectTimeoutSecs(int value) {
				copyOnWrite();
				setConnectTimeoutSecsOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearConnectTimeoutSecs() {
				copyOnWrite();
				clearConnectTimeoutSecsOf(instance);
				return this;
			}

			/**
			 * @return Whether the readTimeoutSecs field is set.
			 */
			public boolean hasReadTimeoutSecs() {
				return instance.hasReadTimeoutSecs();
			}
			/**
			 * @return The readTimeoutSecs.
			 */
			public int getReadTimeoutSecs() {
				return instance.getReadTimeoutSecs();
			}
			/**
			 * @param value The readTimeoutSecs to set.
			 * @return This builder for chaining.
			 */
			public Builder setReadTimeoutSecs(int value) {
				copyOnWrite();
				setReadTimeoutSecsOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearReadTimeoutSecs() {
				copyOnWrite();
				clearReadTimeoutSecsOf(instance);
				return this;
			}
		}
		@Override
		@SuppressWarnings("unchecked")
		protected final Object dynamicMethod(
				GeneratedMessageLite.MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new Request();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[] {
						"bitField0_",
						"method_",
						Method.internalGetVerifier(),
						"url_",
						"body_",
						"headers_",
						HeadersDefaultEntryHolder.defaultEntry,
						"followRedirects_",
						"useCaches_",
						"connectTimeoutSecs_",
						"readTimeoutSecs_",
					};
					String info =
							"\u0001\b\0\u0001\u0001\b\b\u0001\0\u0006\u0001\u1d0c\0\u0002\u1508\u0001\u0003\u100a\u0002\u00042\u0005\u1507\u0003\u0006\u1507\u0004\u0007\u1504\u0005\b\u1504\u0006";
					return GeneratedMessageLite
						.newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					com.google.protobuf.Parser<Request> parser =
							PARSER;
					if (parser == null) {
						synchronized (Request.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new GeneratedMessageLite.DefaultInstanceBasedParser
											<Request>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return memoizedIsInitialized;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
					return null;
				}
			}
			throw null;
		}


		private static final Request DEFAULT_INSTANCE;
		static {
			Request defaultInstance = new Request();
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
				Request.class, defaultInstance);
		}

		public static Request getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		static Request defaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile com.google.protobuf.Parser<Request> PARSER;

		public static com.google.protobuf.Parser<Request> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}

	public interface RequestOrBuilder extends MessageLiteOrBuilder {

		/**
		 * @return Whether the method field is set.
		 */
		boolean hasMethod();
		/**
		 * @return The method.
		 */
		Request.Method getMethod();

		/**
		 * @return Whether the url field is set.
		 */
		boolean hasUrl();
		/**
		 * @return The url.
		 */
		String getUrl();
		/**
		 * @return The bytes for url.
		 */
		ByteString
			getUrlBytes();

		/**
		 * @return Whether the body field is set.
		 */
		boolean hasBody();
		/**
		 * @return The body.
		 */
		ByteString getBody();

		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		int getHeadersCount();
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		boolean containsHeaders(
				String key);
		/**
		 * Use {@link #getHeadersMap()} instead.
		 */
		@Deprecated
		java.util.Map<String, String> getHeaders();
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		java.util.Map<String, String> getHeadersMap();
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		String getHeadersOrDefault(
				String key,
				String defaultValue);
		/**
		 * <code>map&lt;string, string&gt; headers = 4;</code>
		 */
		String
				getHeadersOrThrow(
						String key);

		/**
		 * @return Whether the followRedirects field is set.
		 */
		boolean hasFollowRedirects();
		/**
		 * @return The followRedirects.
		 */
		boolean getFollowRedirects();

		/**
		 * @return Whether the useCaches field is set.
		 */
		boolean hasUseCaches();
		/**
		 * @return The useCaches.
		 */
		boolean getUseCaches();

		/**
		 * @return Whether the connectTimeoutSecs field is set.
		 */
		boolean hasConnectTimeoutSecs();
		/**
		 * @return The connectTimeoutSecs.
		 */
		int getConnectTimeoutSecs();

		/**
		 * @return Whether the readTimeoutSecs field is set.
		 */
		boolean hasReadTimeoutSecs();
		/**
		 * @return The readTimeoutSecs.
		 */
		int getReadTimeoutSecs();

		@Override
		MessageLite getDefaultInstanceForType();

		@Override
		boolean isInitialized();
	}

	public static final class Response extends
		GeneratedMessageLite<
			Response,
			Response.Builder> implements
			ResponseOrBuilder {
		private Response() {
			exceptionMessage_ = "";
			url_ = "";
			body_ = ByteString.EMPTY;
		}
		private int bitField0_;
		public static final int EXCEPTION_MESSAGE_FIELD_NUMBER = 1;
		private String exceptionMessage_;
		/**
		 * @return Whether the exceptionMessage field is set.
		 */
		public boolean hasExceptionMessage() {
			return ((bitField0_ & 0x00000001) != 0);
		}
		/**
		 * @return The exceptionMessage.
		 */
		public String getExceptionMessage() {
			return exceptionMessage_;
		}
		/**
		 * @return The bytes for exceptionMessage.
		 */
		public ByteString
			getExceptionMessageBytes() {
			return ByteString.copyFromUtf8(exceptionMessage_);
		}
		/**
		 * @param value The exceptionMessage to set.
		 */
		private void setExceptionMessage(
				String value) {
			value.getClass();
			bitField0_ |= 0x00000001;
			exceptionMessage_ = value;
		}
		static void setExceptionMessageOf(Response instance, String value) {
			instance.setExceptionMessage(value);
		}
		/**
		 * @param value The bytes for exceptionMessage to set.
		 */
		private void setExceptionMessageBytes(
				ByteString value) {
			exceptionMessage_ = value.toStringUtf8();
			bitField0_ |= 0x00000001;
		}
		static void setExceptionMessageBytesOf(Response instance, ByteString value) {
			instance.setExceptionMessageBytes(value);
		}
		static void clearExceptionMessageOf(Response instance) {
			instance.clearExceptionMessage();
		}
		private void clearExceptionMessage() {
			bitField0_ = (bitField0_ & ~0x00000001);
			exceptionMessage_ = getDefaultInstance().getExceptionMessage();
		}

		public static final int URL_FIELD_NUMBER = 2;
		private String url_;
		/**
		 * @return Whether the url field is set.
		 */
		public boolean hasUrl() {
			return ((bitField0_ & 0x00000002) != 0);
		}
		/**
		 * @return The url.
		 */
		public String getUrl() {
			return url_;
		}
		/**
		 * @return The bytes for url.
		 */
		public ByteString
			getUrlBytes() {
			return ByteString.copyFromUtf8(url_);
		}
		/**
		 * @param value The url to set.
		 */
		private void setUrl(
				String value) {
			value.getClass();
			bitField0_ |= 0x00000002;
			url_ = value;
		}
		static void setUrlOf(Response instance, String value) {
			instance.setUrl(value);
		}
		/**
		 * @param value The bytes for url to set.
		 */
		private void setUrlBytes(
				ByteString value) {
			url_ = value.toStringUtf8();
			bitField0_ |= 0x00000002;
		}
		static void setUrlBytesOf(Response instance, ByteString value) {
			instance.setUrlBytes(value);
		}
		static void clearUrlOf(Response instance) {
			instance.clearUrl();
		}
		private void clearUrl() {
			bitField0_ = (bitField0_ & ~0x00000002);
			url_ = getDefaultInstance().getUrl();
		}

		public static final int STATUS_FIELD_NUMBER = 3;
		private int status_;
		/**
		 * @return Whether the status field is set.
		 */
		public boolean hasStatus() {
			return ((bitField0_ & 0x00000004) != 0);
		}
		/**
		 * @return The status.
		 */
		public int getStatus() {
			return status_;
		}
		/**
		 * @param value The status to set.
		 */
		private void setStatus(int value) {
			bitField0_ |= 0x00000004;
			status_ = value;
		}
		static void setStatusOf(Response instance, int value) {
			instance.setStatus(value);
		}
		static void clearStatusOf(Response instance) {
			instance.clearStatus();
		}
		private void clearStatus() {
			bitField0_ = (bitField0_ & ~0x00000004);
			status_ = 0;
		}

		public static final int BODY_FIELD_NUMBER = 4;
		private ByteString body_;
		/**
		 * @return Whether the body field is set.
		 */
		public boolean hasBody() {
			return ((bitField0_ & 0x00000008) != 0);
		}
		/**
		 * @return The body.
		 */
		public ByteString getBody() {
			return body_;
		}
		/**
		 * @param value The body to set.
		 */
		private void setBody(ByteString value) {
			value.getClass();
			bitField0_ |= 0x00000008;
			body_ = value;
		}
		static void setBodyOf(Response instance, ByteString value) {
			instance.setBody(value);
		}
		static void clearBodyOf(Response instance) {
			instance.clearBody();
		}
		private void clearBody() {
			bitField0_ = (bitField0_ & ~0x00000008);
			body_ = getDefaultInstance().getBody();
		}

		public static final int HEADERS_FIELD_NUMBER = 5;
		private static final class HeadersDefaultEntryHolder {
			static final MapEntryLite<
				String, String> defaultEntry =
						MapEntryLite
					.newDefaultInstance(
						WireFormat.FieldType.STRING,
						"",
						WireFormat.FieldType.STRING,
						"");
		}
		private MapFieldLite<
			String, String> headers_ = MapFieldLite.emptyMapField();
		private MapFieldLite<String, String>
		internalGetHeaders() {
			return headers_;
		}
		private MapFieldLite<String, String>
		internalGetMutableHeaders() {
			if (!headers_.isMutable()) {
				headers_ = headers_.mutableCopy();
			}
			return headers_;
		}
		public int getHeadersCount() {
			return internalGetHeaders().size();
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		public boolean containsHeaders(
				String key) {
			key.getClass();
			return internalGetHeaders().containsKey(key);
		}
		/**
		 * Use {@link #getHeadersMap()} instead.
		 */
		@Deprecated
		public java.util.Map<String, String> getHeaders() {
			return getHeadersMap();
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		public java.util.Map<String, String> getHeadersMap() {
			return java.util.Collections.unmodifiableMap(
					internalGetHeaders());
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		public String getHeadersOrDefault(
				String key,
				String defaultValue) {
			key.getClass();
			java.util.Map<String, String> map =
					internalGetHeaders();
			return map.containsKey(key) ? map.get(key) : defaultValue;
		}
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		public String getHeadersOrThrow(
				String key) {
			key.getClass();
			java.util.Map<String, String> map =
					internalGetHeaders();
			if (!map.containsKey(key)) {
				throw new IllegalArgumentException();
			}
			return map.get(key);
		}
		private java.util.Map<String, String>
		getMutableHeadersMap() {
			return internalGetMutableHeaders();
		}
		static Map
		getMutableHeadersOf(Response instance) {
			return instance.getMutableHeadersMap();
		}

		public static Response parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data);
		}
		public static Response parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}
		public static Response parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		public static Response parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}
		public static Response parseFrom(java.io.InputStream input)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		public static Response parseFrom(
				java.io.InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
		}
			public static Response parseDelimitedFrom(java.io.InputStream input)
					throws java.io.IOException {
				return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
			public static Response parseDelimitedFrom(
					java.io.InputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws java.io.IOException {
				return GeneratedMessageLite.parseDelimitedFrom(
						DEFAULT_INSTANCE, input, extensionRegistry);
		}
		public static Response parseFrom(
				CodedInputStream input)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		public static Response parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, input, extensionRegistry);
		}
		public static Response parseFrom(ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		public static Response parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
				DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		public static Builder newBuilder(Response prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		public static final class Builder extends
			GeneratedMessageLite.Builder<
				Response, Builder> implements
				ResponseOrBuilder {
				private Builder() {
					super(defaultInstance());
				}

			/**
			 * @return Whether the exceptionMessage field is set.
			 */
			public boolean hasExceptionMessage() {
				return instance.hasExceptionMessage();
			}
			/**
			 * @return The exceptionMessage.
			 */
			public String getExceptionMessage() {
				return instance.getExceptionMessage();
			}
			/**
			 * @return The bytes for exceptionMessage.
			 */
			public ByteString
				getExceptionMessageBytes() {
				return instance.getExceptionMessageBytes();
			}
			/**
			 * @param value The exceptionMessage to set.
			 * @return This builder for chaining.
			 */
			public Builder setExceptionMessage(
					String value) {
				copyOnWrite();
				setExceptionMessageOf(instance, value);
				return this;
			}
			/**
			 * @param value The bytes for exceptionMessage to set.
			 * @return This builder for chaining.
			 */
			public Builder setExceptionMessageBytes(
					ByteString value) {
				copyOnWrite();
				setExceptionMessageBytesOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearExceptionMessage() {
				copyOnWrite();
				clearExceptionMessageOf(instance);
				return this;
			}

			/**
			 * @return Whether the url field is set.
			 */
			public boolean hasUrl() {
				return instance.hasUrl();
			}
			/**
			 * @return The url.
			 */
			public String getUrl() {
				return instance.getUrl();
			}
			/**
			 * @return The bytes for url.
			 */
			public ByteString
				getUrlBytes() {
				return instance.getUrlBytes();
			}
			/**
			 * @param value The url to set.
			 * @return This builder for chaining.
			 */
			public Builder setUrl(
					String value) {
				copyOnWrite();
				setUrlOf(instance, value);
				return this;
			}
			/**
			 * @param value The bytes for url to set.
			 * @return This builder for chaining.
			 */
			public Builder setUrlBytes(
					ByteString value) {
				copyOnWrite();
				setUrlBytesOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearUrl() {
				copyOnWrite();
				clearUrlOf(instance);
				return this;
			}

			/**
			 * @return Whether the status field is set.
			 */
			public boolean hasStatus() {
				return instance.hasStatus();
			}
			/**
			 * @return The status.
			 */
			public int getStatus() {
				return instance.getStatus();
			}
			/**
			 * @param value The status to set.
			 * @return This builder for chaining.
			 */
			public Builder setStatus(int value) {
				copyOnWrite();
				setStatusOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearStatus() {
				copyOnWrite();
				clearStatusOf(instance);
				return this;
			}

			/**
			 * @return Whether the body field is set.
			 */
			public boolean hasBody() {
				return instance.hasBody();
			}
			/**
			 * @return The body.
			 */
			public ByteString getBody() {
				return instance.getBody();
			}
			/**
			 * @param value The body to set.
			 * @return This builder for chaining.
			 */
			public Builder setBody(ByteString value) {
				copyOnWrite();
				setBodyOf(instance, value);
				return this;
			}
			/**
			 * @return This builder for chaining.
			 */
			public Builder clearBody() {
				copyOnWrite();
				clearBodyOf(instance);
				return this;
			}

			public int getHeadersCount() {
				return instance.getHeadersMap().size();
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public boolean containsHeaders(
					String key) {
				key.getClass();
				return instance.getHeadersMap().containsKey(key);
			}
			/**
			 * Use {@link #getHeadersMap()} instead.
			 */
			@Deprecated
			public java.util.Map<String, String> getHeaders() {
				return getHeadersMap();
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public java.util.Map<String, String> getHeadersMap() {
				return java.util.Collections.unmodifiableMap(
						instance.getHeadersMap());
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public String getHeadersOrDefault(
					String key,
					String defaultValue) {
				key.getClass();
				java.util.Map<String, String> map =
						instance.getHeadersMap();
				return map.containsKey(key) ? map.get(key) : defaultValue;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public String getHeadersOrThrow(
					String key) {
				key.getClass();
				java.util.Map<String, String> map =
						instance.getHeadersMap();
				if (!map.containsKey(key)) {
					throw new IllegalArgumentException();
				}
				return map.get(key);
			}
			public Builder clearHeaders() {
				copyOnWrite();
				getMutableHeadersOf(instance).clear();
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public Builder removeHeaders(
					String key) {
				key.getClass();
				copyOnWrite();
				getMutableHeadersOf(instance).remove(key);
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public Builder putHeaders(
					String key,
					String value) {
				key.getClass();
				value.getClass();
				copyOnWrite();
				getMutableHeadersOf(instance)
						.put(key, value);
				return this;
			}
			/**
			 * <code>map&lt;string, string&gt; headers = 5;</code>
			 */
			public Builder putAllHeaders(
					java.util.Map<String, String> values) {
				copyOnWrite();
				getMutableHeadersOf(instance).putAll(values);
				return this;
			}
		}
		@Override
		@SuppressWarnings("unchecked")
		protected final Object dynamicMethod(
				GeneratedMessageLite.MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new Response();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[] {
						"bitField0_",
						"exceptionMessage_",
						"url_",
						"status_",
						"body_",
						"headers_",
						HeadersDefaultEntryHolder.defaultEntry,
					};
					String info =
							"\u0001\u0005\0\u0001\u0001\u0005\u0005\u0001\0\0\u0001\u1008\0\u0002\u1008\u0001\u0003\u1004\u0002\u0004\u100a\u0003\u00052";
					return GeneratedMessageLite
						.newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					com.google.protobuf.Parser<Response> parser =
							PARSER;
					if (parser == null) {
						synchronized (Response.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new GeneratedMessageLite.DefaultInstanceBasedParser
											<Response>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
			}
			throw null;
		}


		private static final Response DEFAULT_INSTANCE;
		static {
			Response defaultInstance = new Response();
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
				Response.class, defaultInstance);
		}

		public static Response getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		static Response defaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile com.google.protobuf.Parser<Response> PARSER;

		public static com.google.protobuf.Parser<Response> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}

	public interface ResponseOrBuilder extends MessageLiteOrBuilder {

		/**
		 * @return Whether the exceptionMessage field is set.
		 */
		boolean hasExceptionMessage();
		/**
		 * @return The exceptionMessage.
		 */
		String getExceptionMessage();
		/**
		 * @return The bytes for exceptionMessage.
		 */
		ByteString
			getExceptionMessageBytes();

		/**
		 * @return Whether the url field is set.
		 */
		boolean hasUrl();
		/**
		 * @return The url.
		 */
		String getUrl();
		/**
		 * @return The bytes for url.
		 */
		ByteString
			getUrlBytes();

		/**
		 * @return Whether the status field is set.
		 */
		boolean hasStatus();
		/**
		 * @return The status.
		 */
		int getStatus();

		/**
		 * @return Whether the body field is set.
		 */
		boolean hasBody();
		/**
		 * @return The body.
		 */
		ByteString getBody();

		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		int getHeadersCount();
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		boolean containsHeaders(
				String key);
		/**
		 * Use {@link #getHeadersMap()} instead.
		 */
		@Deprecated
		java.util.Map<String, String> getHeaders();
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		java.util.Map<String, String> getHeadersMap();
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		String getHeadersOrDefault(
				String key,
				String defaultValue);
		/**
		 * <code>map&lt;string, string&gt; headers = 5;</code>
		 */
		String
				getHeadersOrThrow(
						String key);

		@Override
		MessageLite getDefaultInstanceForType();

		@Override
		boolean isInitialized();
	}

}
