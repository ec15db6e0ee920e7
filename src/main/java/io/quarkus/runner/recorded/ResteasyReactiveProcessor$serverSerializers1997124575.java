/*
 * Builds the server's registry of message body writers and readers at startup and fills it with
 * built-in entries, each keyed by a Java type name as a string. deploy makes a two-slot array and
 * runs deploy_0 and then deploy_1 in that order, because deploy_0 leaves a half-set reader and the
 * recorder in that array for deploy_1 to finish. All other state travels through the
 * StartupContext. The registry sits under proxykey323, each handler factory sits under its own key
 * from proxykey325 to proxykey360, and the bean container is read from proxykey119 for every
 * factory. Each entry follows the same steps: ask the recorder for a factory, store it, build a
 * ResourceWriter or ResourceReader, set its fields, then register it with the registry.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.reactive.common.runtime.ResteasyReactiveCommonRecorder;
import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import jakarta.ws.rs.RuntimeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jboss.resteasy.reactive.common.core.Serialisers;
import org.jboss.resteasy.reactive.common.model.ResourceReader;
import org.jboss.resteasy.reactive.common.model.ResourceWriter;
import org.jboss.resteasy.reactive.spi.BeanFactory;

/**
 * The class holds no fields, so nothing survives between its methods except what sits in the
 * context or in the parts array that deploy passes along.
 */
public class ResteasyReactiveProcessor$serverSerializers1997124575 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.serverSerializers");
        // The array has exactly two slots. deploy_0 writes the unfinished text/plain reader into
        // slot 0 and the recorder into slot 1, and deploy_1 reads both back.
        final Object[] parts = $quarkus$createArray();
        deploy_0(context, parts);
        // deploy_1 must come after deploy_0. It casts parts[0] and parts[1], which stay null until
        // deploy_0 fills them, so calling it first would throw a NullPointerException at the first
        // setter. It also reads proxykey360, which only deploy_0 stores.
        deploy_1(context, parts);
    }

    /**
     * Registers 35 of the 36 entries against the one registry stored under proxykey323, in a fixed
     * order: writers and readers for Vert.x, Mutiny and JSON types first, then plain Java and
     * JAX-RS types. It stops partway through the last reader.
     */
    public void deploy_0(StartupContext context, Object[] parts) {
        // This one recorder makes every factory and every registration in both methods; deploy_0
        // hands it to deploy_1 through parts[1] rather than creating a second one.
        ResteasyReactiveRecorder recorder = new ResteasyReactiveRecorder();
        // The registry is stored once under proxykey323, and nothing in this file puts that key
        // again. So every later getValue of proxykey323 returns this same Serialisers object, and
        // all 36 entries land in it.
        context.putValue("proxykey323", recorder.createServerSerialisers());
        // The bean container is read again from proxykey119 before every factory call, 36 times in
        // all. No code in this file writes that key, so the value must already be in the context
        // when deploy runs.
        Object container1 = context.getValue("proxykey119");
        // factory receives the handler class name as a plain string together with the container.
        // Its result is stored under a new key, proxykey325 here, and read back four lines later
        // for setFactory. Keys 325 through 360 each receive exactly one factory, one per entry.
        context.putValue("proxykey325", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxBufferMessageBodyWriter", (BeanContainer) container1));
        ResourceWriter vertxBufferWriter = new ResourceWriter();
        // The builtin flag is set to true on every one of the 36 entries in this file.
        vertxBufferWriter.setBuiltin(true);
        // RuntimeType.valueOf looks up the enum constant by name and throws
        // IllegalArgumentException for a name that isn't one. Only the first eleven entries (keys
        // 325 to 335) and the final text/plain reader in deploy_1 set a constraint at all.
        vertxBufferWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        vertxBufferWriter.setFactory(((BeanFactory) (context.getValue("proxykey325"))));
        // A single wildcard entry, so this writer isn't limited to one media type;
        // Collections.singletonList gives an immutable one-element list.
        vertxBufferWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        // All 36 entries use priority 5000, so no two of them differ by priority alone.
        vertxBufferWriter.setPriority(5000);
        // The registry is fetched by key again instead of reusing a local variable; the fetch
        // returns the object stored under proxykey323 above.
        Object serialisers1 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers1, "io.vertx.core.buffer.Buffer", vertxBufferWriter);
        Object container2 = context.getValue("proxykey119");
        context.putValue("proxykey326", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyBufferMessageBodyWriter", (BeanContainer) container2));
        // Same steps as the Vert.x buffer writer, with a Mutiny writer class stored under
        // proxykey326 and registered for the Mutiny Buffer type name.
        ResourceWriter mutinyBufferWriter = new ResourceWriter();
        mutinyBufferWriter.setBuiltin(true);
        mutinyBufferWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        mutinyBufferWriter.setFactory(((BeanFactory) (context.getValue("proxykey326"))));
        mutinyBufferWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        mutinyBufferWriter.setPriority(5000);
        Object serialisers2 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers2, "io.vertx.mutiny.core.buffer.Buffer", mutinyBufferWriter);
        Object container3 = context.getValue("proxykey119");
        context.putValue("proxykey327", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxAsyncFileMessageBodyWriter", (BeanContainer) container3));
        // The Vert.x AsyncFile writer repeats the pattern under proxykey327 with the same wildcard
        // media type and priority.
        ResourceWriter vertxAsyncFileWriter = new ResourceWriter();
        vertxAsyncFileWriter.setBuiltin(true);
        vertxAsyncFileWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        vertxAsyncFileWriter.setFactory(((BeanFactory) (context.getValue("proxykey327"))));
        vertxAsyncFileWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        vertxAsyncFileWriter.setPriority(5000);
        Object serialisers3 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers3, "io.vertx.core.file.AsyncFile", vertxAsyncFileWriter);
        Object container4 = context.getValue("proxykey119");
        context.putValue("proxykey328", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyAsyncFileMessageBodyWriter", (BeanContainer) container4));
        // The Mutiny AsyncFile writer is the fourth wildcard server writer, stored under
        // proxykey328.
        ResourceWriter mutinyAsyncFileWriter = new ResourceWriter();
        mutinyAsyncFileWriter.setBuiltin(true);
        mutinyAsyncFileWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        mutinyAsyncFileWriter.setFactory(((BeanFactory) (context.getValue("proxykey328"))));
        mutinyAsyncFileWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        mutinyAsyncFileWriter.setPriority(5000);
        Object serialisers4 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers4, "io.vertx.mutiny.core.file.AsyncFile", mutinyAsyncFileWriter);
        Object container5 = context.getValue("proxykey119");
        context.putValue("proxykey329", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyWriter", (BeanContainer) container5));
        ResourceWriter jacksonWriter = new ResourceWriter();
        jacksonWriter.setBuiltin(true);
        jacksonWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        jacksonWriter.setFactory(((BeanFactory) (context.getValue("proxykey329"))));
        // JSON media types, shared by all JSON readers and writers below
        ArrayList jsonMediaTypes = new ArrayList<>(3);
        ((Collection) jsonMediaTypes).add("application/json");
        ((Collection) jsonMediaTypes).add("application/x-ndjson");
        ((Collection) jsonMediaTypes).add("application/stream+json");
        // The raw ArrayList is cast to List because it was declared without a type argument. Its
        // three JSON types become this writer's media types in insertion order.
        jacksonWriter.setMediaTypeStrings(((List) jsonMediaTypes));
        jacksonWriter.setPriority(5000);
        Object serialisers5 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers5, "java.lang.Object", jacksonWriter);
        Object container6 = context.getValue("proxykey119");
        // The JsonArray writer reuses the same three-entry JSON list instead of building its own.
        context.putValue("proxykey330", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyWriter", (BeanContainer) container6));
        ResourceWriter jsonArrayWriter = new ResourceWriter();
        jsonArrayWriter.setBuiltin(true);
        jsonArrayWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        jsonArrayWriter.setFactory(((BeanFactory) (context.getValue("proxykey330"))));
        // The same list object is passed again here; six entries in all receive this one list.
        jsonArrayWriter.setMediaTypeStrings(((List) jsonMediaTypes));
        jsonArrayWriter.setPriority(5000);
        Object serialisers6 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers6, "io.vertx.core.json.JsonArray", jsonArrayWriter);
        Object container7 = context.getValue("proxykey119");
        // The JsonObject writer is the last entry that uses the JSON list for writing; the three
        // JSON readers below reuse it too.
        context.putValue("proxykey331", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyWriter", (BeanContainer) container7));
        ResourceWriter jsonObjectWriter = new ResourceWriter();
        jsonObjectWriter.setBuiltin(true);
        jsonObjectWriter.setConstraint((RuntimeType.valueOf("SERVER")));
        jsonObjectWriter.setFactory(((BeanFactory) (context.getValue("proxykey331"))));
        jsonObjectWriter.setMediaTypeStrings(((List) jsonMediaTypes));
        jsonObjectWriter.setPriority(5000);
        Object serialisers7 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers7, "io.vertx.core.json.JsonObject", jsonObjectWriter);
        Object container8 = context.getValue("proxykey119");
        // Readers follow the same steps with ResourceReader and registerReader. java.nio.file.Path
        // gets this reader and, further down, a writer backed by ServerPathBodyHandler, a
        // different handler class from the one named here.
        context.putValue("proxykey332", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.server.runtime.QuarkusServerPathBodyHandler", (BeanContainer) container8));
        ResourceReader quarkusPathReader = new ResourceReader();
        quarkusPathReader.setBuiltin(true);
        quarkusPathReader.setConstraint((RuntimeType.valueOf("SERVER")));
        quarkusPathReader.setFactory(((BeanFactory) (context.getValue("proxykey332"))));
        // Wildcard media type, so this Path reader isn't limited by content type.
        quarkusPathReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        quarkusPathReader.setPriority(5000);
        Object serialisers8 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers8, "java.nio.file.Path", quarkusPathReader);
        Object container9 = context.getValue("proxykey119");
        // The Jackson reader is registered for java.lang.Object with the JSON types. The
        // text/plain reader finished in deploy_1 is a second java.lang.Object reader with a
        // different media type.
        context.putValue("proxykey333", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyReader", (BeanContainer) container9));
        ResourceReader jacksonReader = new ResourceReader();
        jacksonReader.setBuiltin(true);
        jacksonReader.setConstraint((RuntimeType.valueOf("SERVER")));
        jacksonReader.setFactory(((BeanFactory) (context.getValue("proxykey333"))));
        jacksonReader.setMediaTypeStrings(((List) jsonMediaTypes));
        jacksonReader.setPriority(5000);
        Object serialisers9 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers9, "java.lang.Object", jacksonReader);
        Object container10 = context.getValue("proxykey119");
        // The JsonArray reader pairs with the JsonArray writer above; both share the JSON list and
        // the SERVER constraint.
        context.putValue("proxykey334", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyReader", (BeanContainer) container10));
        ResourceReader jsonArrayReader = new ResourceReader();
        jsonArrayReader.setBuiltin(true);
        jsonArrayReader.setConstraint((RuntimeType.valueOf("SERVER")));
        jsonArrayReader.setFactory(((BeanFactory) (context.getValue("proxykey334"))));
        jsonArrayReader.setMediaTypeStrings(((List) jsonMediaTypes));
        jsonArrayReader.setPriority(5000);
        Object serialisers10 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers10, "io.vertx.core.json.JsonArray", jsonArrayReader);
        Object container11 = context.getValue("proxykey119");
        // The JsonObject reader is the last entry in deploy_0 to set a constraint.
        context.putValue("proxykey335", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyReader", (BeanContainer) container11));
        ResourceReader jsonObjectReader = new ResourceReader();
        jsonObjectReader.setBuiltin(true);
        jsonObjectReader.setConstraint((RuntimeType.valueOf("SERVER")));
        jsonObjectReader.setFactory(((BeanFactory) (context.getValue("proxykey335"))));
        jsonObjectReader.setMediaTypeStrings(((List) jsonMediaTypes));
        jsonObjectReader.setPriority(5000);
        Object serialisers11 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers11, "io.vertx.core.json.JsonObject", jsonObjectReader);
        Object container12 = context.getValue("proxykey119");
        // From here until the final reader in deploy_1, no entry calls setConstraint. These
        // entries keep whatever constraint a new ResourceWriter or ResourceReader starts with.
        context.putValue("proxykey336", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container12));
        ResourceWriter stringWriter = new ResourceWriter();
        stringWriter.setBuiltin(true);
        stringWriter.setFactory(((BeanFactory) (context.getValue("proxykey336"))));
        // Limited to text/plain, unlike the wildcard writers before it.
        stringWriter.setMediaTypeStrings(Collections.singletonList("text/plain"));
        stringWriter.setPriority(5000);
        Object serialisers12 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers12, "java.lang.String", stringWriter);
        Object container13 = context.getValue("proxykey119");
        // ServerStringMessageBodyHandler is named again here and for the Boolean, Character and
        // Object writers and the String reader. Each request is a separate factory call with its
        // own key: 336 to 340 and 352.
        context.putValue("proxykey337", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container13));
        ResourceWriter numberWriter = new ResourceWriter();
        numberWriter.setBuiltin(true);
        numberWriter.setFactory(((BeanFactory) (context.getValue("proxykey337"))));
        numberWriter.setMediaTypeStrings(Collections.singletonList("text/plain"));
        numberWriter.setPriority(5000);
        Object serialisers13 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers13, "java.lang.Number", numberWriter);
        Object container14 = context.getValue("proxykey119");
        // The Boolean writer uses the same handler class and text/plain list as the String and
        // Number writers, with key 338.
        context.putValue("proxykey338", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container14));
        ResourceWriter booleanWriter = new ResourceWriter();
        booleanWriter.setBuiltin(true);
        booleanWriter.setFactory(((BeanFactory) (context.getValue("proxykey338"))));
        booleanWriter.setMediaTypeStrings(Collections.singletonList("text/plain"));
        booleanWriter.setPriority(5000);
        Object serialisers14 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers14, "java.lang.Boolean", booleanWriter);
        Object container15 = context.getValue("proxykey119");
        // The Character writer repeats the same handler and media type under key 339.
        context.putValue("proxykey339", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container15));
        ResourceWriter characterWriter = new ResourceWriter();
        characterWriter.setBuiltin(true);
        characterWriter.setFactory(((BeanFactory) (context.getValue("proxykey339"))));
        characterWriter.setMediaTypeStrings(Collections.singletonList("text/plain"));
        characterWriter.setPriority(5000);
        Object serialisers15 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers15, "java.lang.Character", characterWriter);
        Object container16 = context.getValue("proxykey119");
        context.putValue("proxykey340", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container16));
        ResourceWriter objectWriter = new ResourceWriter();
        objectWriter.setBuiltin(true);
        objectWriter.setFactory(((BeanFactory) (context.getValue("proxykey340"))));
        objectWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        objectWriter.setPriority(5000);
        Object serialisers16 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers16, "java.lang.Object", objectWriter);
        Object container17 = context.getValue("proxykey119");
        context.putValue("proxykey341", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharArrayMessageBodyHandler", (BeanContainer) container17));
        // The char array writer is limited to text/plain and uses its own handler class.
        ResourceWriter charArrayWriter = new ResourceWriter();
        charArrayWriter.setBuiltin(true);
        charArrayWriter.setFactory(((BeanFactory) (context.getValue("proxykey341"))));
        charArrayWriter.setMediaTypeStrings(Collections.singletonList("text/plain"));
        charArrayWriter.setPriority(5000);
        // [C is the JVM binary class name for char[], the form Class.getName returns for array
        // types; [B further down is byte[].
        Object serialisers17 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers17, "[C", charArrayWriter);
        Object container18 = context.getValue("proxykey119");
        context.putValue("proxykey342", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler", (BeanContainer) container18));
        // The byte array writer accepts any media type, unlike the char array writer just above.
        ResourceWriter byteArrayWriter = new ResourceWriter();
        byteArrayWriter.setBuiltin(true);
        byteArrayWriter.setFactory(((BeanFactory) (context.getValue("proxykey342"))));
        byteArrayWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        byteArrayWriter.setPriority(5000);
        Object serialisers18 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers18, "[B", byteArrayWriter);
        Object container19 = context.getValue("proxykey119");
        // The form writer is registered against the MultivaluedMap interface name and limited to
        // application/x-www-form-urlencoded.
        context.putValue("proxykey343", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFormUrlEncodedProvider", (BeanContainer) container19));
        ResourceWriter formWriter = new ResourceWriter();
        formWriter.setBuiltin(true);
        formWriter.setFactory(((BeanFactory) (context.getValue("proxykey343"))));
        formWriter.setMediaTypeStrings(Collections.singletonList("application/x-www-form-urlencoded"));
        formWriter.setPriority(5000);
        Object serialisers19 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers19, "jakarta.ws.rs.core.MultivaluedMap", formWriter);
        Object container20 = context.getValue("proxykey119");
        // ServerInputStreamMessageBodyHandler backs this writer and, under key 356, the
        // InputStream reader as well, through two separate factory calls.
        context.putValue("proxykey344", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler", (BeanContainer) container20));
        ResourceWriter inputStreamWriter = new ResourceWriter();
        inputStreamWriter.setBuiltin(true);
        inputStreamWriter.setFactory(((BeanFactory) (context.getValue("proxykey344"))));
        inputStreamWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        inputStreamWriter.setPriority(5000);
        Object serialisers20 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers20, "java.io.InputStream", inputStreamWriter);
        Object container21 = context.getValue("proxykey119");
        // The StreamingOutput writer is registered by the JAX-RS interface name, with a wildcard
        // media type.
        context.putValue("proxykey345", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.StreamingOutputMessageBodyWriter", (BeanContainer) container21));
        ResourceWriter streamingOutputWriter = new ResourceWriter();
        streamingOutputWriter.setBuiltin(true);
        streamingOutputWriter.setFactory(((BeanFactory) (context.getValue("proxykey345"))));
        streamingOutputWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        streamingOutputWriter.setPriority(5000);
        Object serialisers21 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers21, "jakarta.ws.rs.core.StreamingOutput", streamingOutputWriter);
        Object container22 = context.getValue("proxykey119");
        // ServerReaderBodyHandler backs both this java.io.Reader writer and, under key 357, the
        // matching reader.
        context.putValue("proxykey346", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler", (BeanContainer) container22));
        ResourceWriter javaReaderWriter = new ResourceWriter();
        javaReaderWriter.setBuiltin(true);
        javaReaderWriter.setFactory(((BeanFactory) (context.getValue("proxykey346"))));
        javaReaderWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        javaReaderWriter.setPriority(5000);
        Object serialisers22 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers22, "java.io.Reader", javaReaderWriter);
        Object container23 = context.getValue("proxykey119");
        // The File writer uses ServerFileBodyHandler, while the File reader further down uses
        // QuarkusServerFileBodyHandler.
        context.putValue("proxykey347", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFileBodyHandler", (BeanContainer) container23));
        ResourceWriter fileWriter = new ResourceWriter();
        fileWriter.setBuiltin(true);
        fileWriter.setFactory(((BeanFactory) (context.getValue("proxykey347"))));
        fileWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        fileWriter.setPriority(5000);
        Object serialisers23 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers23, "java.io.File", fileWriter);
        Object container24 = context.getValue("proxykey119");
        // FilePart gets only a writer here; no reader is registered for it in this file.
        context.putValue("proxykey348", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFilePartBodyHandler", (BeanContainer) container24));
        ResourceWriter filePartWriter = new ResourceWriter();
        filePartWriter.setBuiltin(true);
        filePartWriter.setFactory(((BeanFactory) (context.getValue("proxykey348"))));
        filePartWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        filePartWriter.setPriority(5000);
        Object serialisers24 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers24, "org.jboss.resteasy.reactive.FilePart", filePartWriter);
        Object container25 = context.getValue("proxykey119");
        // The multipart writer is the only entry limited to multipart/form-data.
        context.putValue("proxykey349", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.core.multipart.MultipartMessageBodyWriter", (BeanContainer) container25));
        ResourceWriter multipartWriter = new ResourceWriter();
        multipartWriter.setBuiltin(true);
        multipartWriter.setFactory(((BeanFactory) (context.getValue("proxykey349"))));
        multipartWriter.setMediaTypeStrings(Collections.singletonList("multipart/form-data"));
        multipartWriter.setPriority(5000);
        Object serialisers25 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers25, "org.jboss.resteasy.reactive.server.multipart.MultipartFormDataOutput", multipartWriter);
        Object container26 = context.getValue("proxykey119");
        // The Path writer uses a different handler class than the Path reader registered under key
        // 332.
        context.putValue("proxykey350", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathBodyHandler", (BeanContainer) container26));
        ResourceWriter pathWriter = new ResourceWriter();
        pathWriter.setBuiltin(true);
        pathWriter.setFactory(((BeanFactory) (context.getValue("proxykey350"))));
        pathWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        pathWriter.setPriority(5000);
        Object serialisers26 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers26, "java.nio.file.Path", pathWriter);
        Object container27 = context.getValue("proxykey119");
        // Like FilePart, PathPart gets only a writer in this file.
        context.putValue("proxykey351", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathPartBodyHandler", (BeanContainer) container27));
        ResourceWriter pathPartWriter = new ResourceWriter();
        pathPartWriter.setBuiltin(true);
        pathPartWriter.setFactory(((BeanFactory) (context.getValue("proxykey351"))));
        pathPartWriter.setMediaTypeStrings(Collections.singletonList("*/*"));
        pathPartWriter.setPriority(5000);
        Object serialisers27 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerWriter((Serialisers) serialisers27, "org.jboss.resteasy.reactive.PathPart", pathPartWriter);
        Object container28 = context.getValue("proxykey119");
        context.putValue("proxykey352", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (BeanContainer) container28));
        // The String reader accepts any media type, while the String writer above is limited to
        // text/plain.
        ResourceReader stringReader = new ResourceReader();
        stringReader.setBuiltin(true);
        stringReader.setFactory(((BeanFactory) (context.getValue("proxykey352"))));
        stringReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        stringReader.setPriority(5000);
        Object serialisers28 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers28, "java.lang.String", stringReader);
        Object container29 = context.getValue("proxykey119");
        // The Boolean reader uses its own handler class, whereas the Boolean writer uses
        // ServerStringMessageBodyHandler.
        context.putValue("proxykey353", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerBooleanMessageBodyHandler", (BeanContainer) container29));
        ResourceReader booleanReader = new ResourceReader();
        booleanReader.setBuiltin(true);
        booleanReader.setFactory(((BeanFactory) (context.getValue("proxykey353"))));
        booleanReader.setMediaTypeStrings(Collections.singletonList("text/plain"));
        booleanReader.setPriority(5000);
        Object serialisers29 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers29, "java.lang.Boolean", booleanReader);
        Object container30 = context.getValue("proxykey119");
        // The Character reader likewise has its own handler class, limited to text/plain.
        context.putValue("proxykey354", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharacterMessageBodyHandler", (BeanContainer) container30));
        ResourceReader characterReader = new ResourceReader();
        characterReader.setBuiltin(true);
        characterReader.setFactory(((BeanFactory) (context.getValue("proxykey354"))));
        characterReader.setMediaTypeStrings(Collections.singletonList("text/plain"));
        characterReader.setPriority(5000);
        Object serialisers30 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers30, "java.lang.Character", characterReader);
        Object container31 = context.getValue("proxykey119");
        // The Number reader uses ServerNumberMessageBodyHandler with text/plain.
        context.putValue("proxykey355", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerNumberMessageBodyHandler", (BeanContainer) container31));
        ResourceReader numberReader = new ResourceReader();
        numberReader.setBuiltin(true);
        numberReader.setFactory(((BeanFactory) (context.getValue("proxykey355"))));
        numberReader.setMediaTypeStrings(Collections.singletonList("text/plain"));
        numberReader.setPriority(5000);
        Object serialisers31 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers31, "java.lang.Number", numberReader);
        Object container32 = context.getValue("proxykey119");
        // The InputStream reader accepts any media type, matching its writer.
        context.putValue("proxykey356", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler", (BeanContainer) container32));
        ResourceReader inputStreamReader = new ResourceReader();
        inputStreamReader.setBuiltin(true);
        inputStreamReader.setFactory(((BeanFactory) (context.getValue("proxykey356"))));
        inputStreamReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        inputStreamReader.setPriority(5000);
        Object serialisers32 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers32, "java.io.InputStream", inputStreamReader);
        Object container33 = context.getValue("proxykey119");
        // The java.io.Reader reader mirrors the writer under key 346, each from its own factory
        // call.
        context.putValue("proxykey357", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler", (BeanContainer) container33));
        ResourceReader javaReaderReader = new ResourceReader();
        javaReaderReader.setBuiltin(true);
        javaReaderReader.setFactory(((BeanFactory) (context.getValue("proxykey357"))));
        javaReaderReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        javaReaderReader.setPriority(5000);
        Object serialisers33 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers33, "java.io.Reader", javaReaderReader);
        Object container34 = context.getValue("proxykey119");
        // The File reader is one of two readers here whose handler class comes from the Quarkus
        // runtime package; the other is the Path reader.
        context.putValue("proxykey358", ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.server.runtime.QuarkusServerFileBodyHandler", (BeanContainer) container34));
        ResourceReader fileReader = new ResourceReader();
        fileReader.setBuiltin(true);
        fileReader.setFactory(((BeanFactory) (context.getValue("proxykey358"))));
        fileReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        fileReader.setPriority(5000);
        Object serialisers34 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers34, "java.io.File", fileReader);
        Object container35 = context.getValue("proxykey119");
        // The byte array reader pairs with the byte array writer; both accept any media type.
        context.putValue("proxykey359", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler", (BeanContainer) container35));
        ResourceReader byteArrayReader = new ResourceReader();
        byteArrayReader.setBuiltin(true);
        byteArrayReader.setFactory(((BeanFactory) (context.getValue("proxykey359"))));
        byteArrayReader.setMediaTypeStrings(Collections.singletonList("*/*"));
        byteArrayReader.setPriority(5000);
        Object serialisers35 = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) recorder).registerReader((Serialisers) serialisers35, "[B", byteArrayReader);
        Object container36 = context.getValue("proxykey119");
        // The last factory is stored under proxykey360 but not used in this method; deploy_1 reads
        // it back by that key.
        context.putValue("proxykey360", ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerDefaultTextPlainBodyHandler", (BeanContainer) container36));
        ResourceReader textPlainReader = new ResourceReader();
        // Only the builtin flag is set here. Constraint, factory, media types and priority are set
        // in deploy_1, so this reader stays incomplete and unregistered if deploy_1 doesn't run.
        textPlainReader.setBuiltin(true);
        // the reader and recorder are handed over to deploy_1, which finishes the registration
        parts[0] = textPlainReader;
        // The recorder is passed on so deploy_1 registers through the same instance and doesn't
        // need to create one.
        parts[1] = recorder;
    }

    /**
     * Finishes the reader begun in deploy_0 by setting the same four fields each earlier reader
     * received, then registers it. The parts array must already hold a ResourceReader at index 0
     * and a ResteasyReactiveRecorder at index 1, or the casts fail.
     */
    public void deploy_1(StartupContext context, Object[] parts) {
        ((ResourceReader) parts[0]).setConstraint((RuntimeType.valueOf("SERVER")));
        ((ResourceReader) parts[0]).setFactory(((BeanFactory) (context.getValue("proxykey360"))));
        ((ResourceReader) parts[0]).setMediaTypeStrings(Collections.singletonList("text/plain"));
        ((ResourceReader) parts[0]).setPriority(5000);
        // The local is taken after the setters run, but it refers to the same object they changed,
        // so it registers fully set up.
        ResourceReader textPlainReader = (ResourceReader) parts[0];
        // The same registry as in deploy_0, read from proxykey323, so this reader joins the other
        // 35 entries. It is the second java.lang.Object reader, limited to text/plain, beside the
        // Jackson reader limited to the JSON types.
        Object serialisers = context.getValue("proxykey323");
        ((ResteasyReactiveCommonRecorder) ((ResteasyReactiveRecorder) parts[1])).registerReader((Serialisers) serialisers, "java.lang.Object", textPlainReader);
    }

    /**
     * Size 2 matches the two slots that deploy_0 writes and deploy_1 reads. A smaller array would
     * throw ArrayIndexOutOfBoundsException in deploy_0 before deploy_1 runs.
     */
    public Object[] $quarkus$createArray() {
        return new Object[2];
    }
}
