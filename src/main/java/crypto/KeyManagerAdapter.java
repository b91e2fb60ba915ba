/*
 * Implements many key-handling, collection and callback interfaces in one class, where the final
 * `kind` set at construction picks which `switch` branch each method runs; the only instance state
 * is that `kind`. `createPrimitive` builds AES-CMAC or HMAC primitives after key-size and
 * FIPS-compatibility checks, or validates wrapped key data and checks its output prefix type.
 * `createKey`, `serializeKey`, `parseKey` and `parseParameters` convert between AES-SIV or
 * AES-CMAC parameter objects and their protobuf key data or templates, rejecting non-zero versions
 * and wrong type URLs. `newCollection` returns a fresh container per kind, `apply` encodes a
 * message to UTF-8 bytes, and `accept` closes an image that was acquired by mistake.
 */
package crypto;

import app.channel.ChannelLogger;
import app.channel.StorageHandler;

import messages.SerializedMessage;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.h_2;

import camera.Consumer;
import camera.ImageReaderProxy;

import config.EncoderConfig;

import encoding.MessageEncoder;

import errors.KeyFailureException;

import keys.KeyManagerFactory;
import keys.KeyCreator;
import keys.KeyData;
import keys.KeyFormatter;
import keys.KeyTemplate;
import keys.SerializedKeyData;
import keys.KeyWrapper;
import keys.FipsProviderSource;
import keys.OutputPrefixRegistry;
import keys.KeyParser;
import keys.KeyDeriver;
import keys.ParametersRegistry;

import material.KeyMaterial;
import material.KeyMaterialHolder;

import handlers.KeyTypeHandler;

import mac.AesCmacKeyFormat;
import mac.AesCmacKeyParameters;
import mac.HmacKeyFormat;

import policy.KeyPolicy;

import primitives.AesCmacFallbackPrimitive;
import primitives.AesCmacPrimitiveBuilder;
import primitives.AesCmacVariants;
import primitives.DefaultPrimitive;
import primitives.HmacPrimitiveFactory;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import proto.AesCmacKeyProto;
import proto.AesCmacParamsProto;
import proto.KeyMaterialType;
import proto.AesSivProto;
import proto.AesSivParametersProto;
import proto.KeyProtoBuilder;
import proto.OutputPrefix;
import proto.KeyTypeProto;

import engines.AesCmacPrimitive;
import engines.AesSivMaterial;

import common.KeyFormat;
import common.ImageCaptureLogger;

import params.KeyParameters;
import params.KeyParameterType;

import siv.AesSivParameters;
import siv.AesSivSerializedKey;

import transform.Transformer;

import variants.VariantConverter;

import app.bytes.ByteData;

public final class KeyManagerAdapter implements
        KeyDeriver,
        KeyParser,
        KeyFormatter,
        KeyCreator,
        Consumer,
        KeyPolicy,
        KeyMaterial,
        KeyTypeHandler,
        Transformer,
        KeyManagerFactory {

    // Selects which of the shared implementations each method performs.
    public final int kind;

    /**
     * Ignores its argument and fixes `kind` to 7, which matches no case label in any switch here,
     * so every method on such an instance runs its default branch: for example, `newCollection`
     * returns an `ArrayDeque`.
     */
    public KeyManagerAdapter(StorageHandler channel) {
        this.kind = 7;
    }

    /**
     * Any int is accepted; a value with no matching case in a method falls through to that
     * method's default branch.
     */
    public KeyManagerAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * This and the next helpers always throw, yet are declared void, so a caller still needs a
     * return after calling one, as at the end of `parseParameters`.
     */
    public static void throwAssertionError(Object detail) {
        throw new AssertionError(detail);
    }

    /**
     * The message is the prefix followed by the value's string form; for example, prefix "size: "
     * and value 5 give "size: 5".
     */
    public static void throwIllegalArgumentPrefixed(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Builds the same message shape as the prefixed variant, but the arguments come in the
     * opposite order: the base message comes first and the appended value second.
     */
    public static void throwIllegalArgumentSuffixed(Object suffixValue, String baseMessage) {
        String m = new StringBuilder(baseMessage).append(suffixValue).toString();
        throw new IllegalArgumentException(m);
    }

    /**
     * Uses the throwable's `toString()`, so a null argument fails with `NullPointerException`
     * before the `KeyFailureException` is built.
     */
    public static void throwWrappedError(Object t, String prefix) {
        throw new KeyFailureException(new StringBuilder(prefix).append(t.toString()).toString(), 2);
    }

    @Override
    public Object createPrimitive(KeyFormat keyFormat) throws GeneralSecurityException {
        switch (this.kind) {
            case 24: {
                AesCmacKeyFormat format = (AesCmacKeyFormat) keyFormat;
                // Only 32-byte keys pass; a 16-byte key takes the else branch and reaches the null
                // return, provided the call before that return comes back normally.
                if (format.parameters.keySizeBytes == 32) {
                    // When FIPS-compatible, a provider-backed primitive is tried first; if the
                    // provider is null, or creation throws `GeneralSecurityException`, the code
                    // falls back to `AesCmacFallbackPrimitive`.
                    if (AesCmacFallbackPrimitive.FIPS.isCompatible()) {
                        Provider provider = FipsProviderSource.provider();
                        if (provider != null) {
                            try {
                                return AesCmacPrimitiveBuilder.create(format, provider);
                            } catch (GeneralSecurityException e) {
                            }
                        }
                        return new AesCmacFallbackPrimitive();
                    }
                    org.apache.tika.config.a_2.q("Cannot use AES-CMAC in FIPS-mode.");
                } else {
                    org.apache.tika.config.a_2.q("AesCmacKey size wrong, must be 32 bytes");
                }
                // Reached only after a wrong key size or a failed compatibility check, and only if
                // the preceding call returns instead of throwing.
                return null;
            }
            case 25: {
                AesCmacKeyFormat format = (AesCmacKeyFormat) keyFormat;
                AesCmacPrimitive primitive;
                // Same 32-byte rule as case 24, but with no FIPS or provider check, so a valid
                // size always gives a new `AesCmacPrimitive`.
                if (format.parameters.keySizeBytes == 32) {
                    primitive = new AesCmacPrimitive(format);
                } else {
                    org.apache.tika.config.a_2.q("AesCmacKey size wrong, must be 32 bytes");
                    primitive = null;
                }
                return primitive;
            }
            case 26: {
                Object fipsStatus = HmacPrimitiveFactory.FIPS;
                HmacKeyFormat hmacKey = (HmacKeyFormat) keyFormat;
                HmacPrimitiveFactory factory = new HmacPrimitiveFactory();
                // The returned factory is built without the key format, so only the compatibility
                // check decides between a new factory and null.
                if (!HmacPrimitiveFactory.FIPS.isCompatible()) {
                    org.apache.tika.config.a_2.q("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
                    factory = null;
                }
                return factory;
            }
            case 27: {
                HmacKeyFormat hmacKey = (HmacKeyFormat) keyFormat;
                // Unlike cases 24 and 25, there is no key-size check here before the primitive is
                // built.
                return new AesCmacPrimitive(hmacKey);
            }
            default: {
                // Validates the wrapped key data and parses its parameters through the global
                // registry keyed by type URL before the output prefix type is examined.
                KeyData keyData = ((KeyWrapper) keyFormat).keyData;
                KeyWrapper.validate(keyData);
                Integer keyId = keyData.idRequirement;
                KeyParameterType parameters = (KeyParameterType) ParametersRegistry.GLOBAL.parserFor(KeyParameterType.class, keyData.typeUrl).parse(keyData.value);
                OutputPrefix outputPrefixType = keyData.outputPrefixType;
                // `RAW` maps to the empty prefix, `LEGACY` and `CRUNCHY` share the legacy prefix
                // built from the key id, and `TINK` uses the Tink prefix. Any other prefix type
                // leads to a null return instead of a `DefaultPrimitive`.
                switch (outputPrefixType) {
                    case RAW:
                        OutputPrefixRegistry.EMPTY.toByteArray();
                        break;
                    case LEGACY:
                    case CRUNCHY:
                        OutputPrefixRegistry.legacyPrefix(keyId).toByteArray();
                        break;
                    case TINK:
                        OutputPrefixRegistry.tinkPrefix(keyId).toByteArray();
                        break;
                    default:
                        org.apache.tika.config.a_2.q("unknown output prefix type");
                        return null;
                }
                return new DefaultPrimitive();
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 10: {
                SerializedMessage message = (SerializedMessage) obj;
                EncoderConfig.DEFAULT.getClass();
                // Kind 10 encodes the `SerializedMessage` with the shared encoder and returns its
                // UTF-8 bytes. Every other kind returns the input object itself.
                return MessageEncoder.INSTANCE.encode(message).getBytes(Charset.forName("UTF-8"));
            }
            default:
                return obj;
        }
    }

    @Override
    public KeyData createKey(KeyFormat keyFormat) throws GeneralSecurityException {
        switch (this.kind) {
            // Kind 3 packs the AES-SIV key bytes into a protobuf and wraps it in `KeyData` with
            // the AesSivKey type URL, symmetric material type, the output prefix derived from the
            // parameters' variant, and the key's id requirement.
            case 3: {
                AesSivSerializedKey key = (AesSivSerializedKey) keyFormat;
                com.google.crypto.tink.shaded.protobuf.v_2 keyProto = AesSivProto.newBuilder();
                byte[] keyBytes = ((ByteData) key.keyBytes.data).toByteArray();
                // The protobuf value spans the whole array, from offset 0 over all
                // `keyBytes.length` bytes.
                com.google.crypto.tink.shaded.protobuf.g_2 keyValue = h_2.c(keyBytes, 0, keyBytes.length);
                keyProto.e();
                AesSivProto.setKeyValue((AesSivProto) keyProto.Y, keyValue);
                return KeyData.create("type.googleapis.com/google.crypto.tink.AesSivKey",
                        ((AesSivProto) keyProto.b()).f(),
                        KeyMaterialType.SYMMETRIC,
                        VariantConverter.toOutputPrefix(key.parameters.variant), key.idRequirement);
            }
            default: {
                // The default kind returns the wrapped key data unchanged once validation passes.
                KeyData keyData = ((KeyWrapper) keyFormat).keyData;
                KeyWrapper.validate(keyData);
                return keyData;
            }
        }
    }

    @Override
    public void accept(ImageReaderProxy imageReader) {
        // The inner try swallows only the `IllegalStateException` from acquiring the image. The
        // outer one rethrows any other throwable unchecked through `sneakyThrow`, so `accept`
        // needs no `throws` clause.
        try {
            try {
                AutoCloseable image = imageReader.acquireLatestImage();
                if (image != null) {
                    ImageCaptureLogger.prepare();
                    ChannelLogger.log("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image);
                    // Closing after logging releases the image, so nothing keeps holding it once
                    // this callback returns.
                    image.close();
                }
            } catch (IllegalStateException e) {
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public KeyTemplate serializeKey(KeyParameters keyParameters) throws GeneralSecurityException {
        switch (this.kind) {
            case 1: {
                // Kind 1 builds an AES-SIV template whose value is the serialized parameters proto
                // carrying only the key size, with the output prefix taken from the variant.
                AesSivParameters aesSivParameters = (AesSivParameters) keyParameters;
                KeyProtoBuilder newTemplate = KeyTypeProto.newBuilder();
                newTemplate.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey");
                com.google.crypto.tink.shaded.protobuf.v_2 params = AesSivParametersProto.newBuilder();
                int keySize = aesSivParameters.keySizeBytes;
                params.e();
                AesSivParametersProto.setKeySize((AesSivParametersProto) params.Y, keySize);
                newTemplate.setValue(((AesSivParametersProto) params.b()).f());
                newTemplate.setOutputPrefixType(VariantConverter.toOutputPrefix(aesSivParameters.variant));
                return KeyTemplate.fromTemplate((KeyTypeProto) newTemplate.b());
            }
            default: {
                // The default kind builds an AES-CMAC template: the tag size goes into a
                // parameters proto, which is nested in a key-format proto together with the key
                // size.
                AesCmacKeyParameters key = (AesCmacKeyParameters) keyParameters;
                KeyProtoBuilder newTemplate = KeyTypeProto.newBuilder();
                newTemplate.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCmacKey");
                com.google.crypto.tink.shaded.protobuf.v_2 protoKey = AesCmacKeyProto.newBuilder();
                com.google.crypto.tink.shaded.protobuf.v_2 params = AesCmacParamsProto.newBuilder();
                int tagSize = key.tagSizeBytes;
                params.e();
                AesCmacParamsProto.setTagSize((AesCmacParamsProto) params.Y, tagSize);
                // The parameters message must be finished here, before it is set on the key-format
                // builder, because the key format holds the built message.
                AesCmacParamsProto cmacParams = (AesCmacParamsProto) params.b();
                protoKey.e();
                AesCmacKeyProto.setParams((AesCmacKeyProto) protoKey.Y, cmacParams);
                int keySize = key.keySizeBytes;
                protoKey.e();
                AesCmacKeyProto.setKeySize((AesCmacKeyProto) protoKey.Y, keySize);
                newTemplate.setValue(((AesCmacKeyProto) protoKey.b()).f());
                newTemplate.setOutputPrefixType(AesCmacVariants.toOutputPrefix(key.variant));
                return KeyTemplate.fromTemplate((KeyTypeProto) newTemplate.b());
            }
        }
    }

    @Override
    public KeyFormat parseKey(SerializedKeyData serializedKey) throws GeneralSecurityException {
        // Only the AesSivKey type URL is handled. Any other URL throws `IllegalArgumentException`
        // through the helper, and a protobuf parse failure falls through to the null return.
        KeyData keyData = (KeyData) serializedKey;
        if (keyData.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
            try {
                AesSivProto key = AesSivProto.parseFrom(keyData.value, ExtensionRegistryLite.a());
                if (key.getVersion() != 0) {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
                KeyTemplate a = AesSivParameters.builder();
                // The size comes from the stored key's length; for example, a 64-byte key value
                // gives parameters with size 64.
                a.setSize(key.getKeyValue().size());
                a.value = VariantConverter.fromOutputPrefix(keyData.outputPrefixType);
                AesSivParameters build = a.build();
                // The holder's fields are cleared, then set as parameters, key material and id
                // requirement, all before `buildAesSivKey` reads them.
                StorageHandler keyChannelProvider = new StorageHandler(17, false);
                keyChannelProvider.second = null;
                keyChannelProvider.third = null;
                keyChannelProvider.first = build;
                byte[] keyBytes = key.getKeyValue().f();
                keyChannelProvider.second = new AesSivMaterial(ByteData.copyFrom(keyBytes), 1);
                keyChannelProvider.third = keyData.idRequirement;
                return keyChannelProvider.buildAesSivKey();
            } catch (InvalidProtocolBufferException e) {
                org.apache.tika.config.a_2.q("Parsing AesSivKey failed");
            }
        } else {
            throwIllegalArgument("Wrong type URL in call to AesSivParameters.parseParameters");
        }
        return null;
    }

    @Override
    public Object newCollection() {
        switch (this.kind) {
            case 12:
                return new KeyMaterialHolder(true);
            case 13:
                return new LinkedHashMap<>();
            case 14:
                return new TreeMap<>();
            case 15:
                return new ConcurrentHashMap<>();
            case 16:
                return new ConcurrentSkipListMap<>();
            case 17:
                return new ArrayList<>();
            case 18:
                return new LinkedHashSet<>();
            case 19:
                return new TreeSet<>();
            default:
                return new ArrayDeque<>();
        }
    }

    @Override
    public KeyParameters parseParameters(KeyTemplate template) throws GeneralSecurityException {
        // Mirrors `parseKey` for templates, but a protobuf failure is rethrown as
        // `GeneralSecurityException` with the cause attached, and the wrong-URL message includes
        // the offending URL.
        KeyTypeProto keyTemplate = (KeyTypeProto) template.value;
        if (keyTemplate.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
            AesSivParametersProto params;
            try {
                params = AesSivParametersProto.parseFrom(keyTemplate.getValue(), ExtensionRegistryLite.a());
                if (params.getVersion() != 0) {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
            } catch (InvalidProtocolBufferException e) {
                throw new GeneralSecurityException("Parsing AesSivParameters failed: ", e);
            }
            KeyTemplate a2 = AesSivParameters.builder();
            a2.setSize(params.getKeySize());
            a2.value = VariantConverter.fromOutputPrefix(keyTemplate.getOutputPrefixType());
            return a2.build();
        }
        throwIllegalArgumentSuffixed(keyTemplate.getTypeUrl(), "Wrong type URL in call to AesSivParameters.parseParameters: ");
        // Required because the throwing helper is declared void, even though control never reaches
        // this line.
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to `T` is erased at run time, so the original throwable propagates unchanged
        // and this method never returns normally.
        throw (T) thrown;
    }
}
