/*
 * Stores uploaded files as Resource records in the shared pollen.resources map and serves them
 * back as raw content, as an attachment, as metadata or as a PNG thumbnail. Both upload endpoints,
 * multipart and JSON with base64 content, end in the private create, which gives each resource a
 * fresh id and permission token and records the current user, if any, as owner. The read and
 * delete endpoints all go through getMetaResource, so an unknown id is handled by Pollen.found in
 * one place. Deletion passes the request's permission, the stored token and the owner to
 * pollen.allow before removing the entry.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.Resource;
import org.chorem.pollen.rest.api.model.User;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
public class PollenResourceApi {

    /**
     * Longest side of a preview, in pixels; images already within it keep their size.
     */
    private static final int PREVIEW_SIZE = 200;

    @Inject
    Pollen pollen;

    @POST
    @Path("/resources")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response createResource(@RestForm("file") FileUpload file) {
        // create accepts a null owner, so this upload works whether or not pollen.me() finds a
        // user.
        return create(file, pollen.me());
    }

    /** JSON {name, contentType, content in base64}. */
    @POST
    @Path("/resources/base64")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createResource64(Map<String, String> body) {
        byte[] content;
        try {
            // Malformed base64 makes the decoder throw IllegalArgumentException, which is turned
            // into a 400 below.
            content = Base64.getDecoder().decode(Pollen.required(body, "content"));
        } catch (IllegalArgumentException e) {
            throw Pollen.error(400, "content is not base64");
        }
        // The name is required, while contentType is optional and falls back to
        // application/octet-stream.
        return create(Pollen.required(body, "name"), body.getOrDefault("contentType", MediaType.APPLICATION_OCTET_STREAM),
                content, pollen.me());
    }

    /**
     * Also called by PollenUserApi.createResource with the connected user as owner; the whole
     * temporary upload is read into memory, and the client's file name and content type are kept
     * as sent.
     */
    public Response create(FileUpload file, User owner) {
        if (file == null) {
            throw Pollen.error(400, "file is required");
        }
        try {
            return create(file.fileName(), file.contentType(), Files.readAllBytes(file.uploadedFile()), owner);
        } catch (IOException e) {
            throw Pollen.error(400, "unreadable upload");
        }
    }

    /**
     * The size is the byte count of the content, and the permission token goes to pollen.created
     * together with the resource so that the creator can pass it to deleteResource later.
     */
    private Response create(String name, String contentType, byte[] content, User owner) {
        Resource resource = new Resource();
        resource.id = Pollen.id();
        resource.name = name;
        resource.contentType = contentType;
        resource.size = content.length;
        resource.content = content;
        resource.ownerId = owner == null ? null : owner.id;
        resource.permission = Pollen.token();
        pollen.resources.put(resource.id, resource);
        return pollen.created(resource, resource.permission);
    }

    @GET
    @Path("/resources/{resourceId}")
    @Produces(MediaType.WILDCARD)
    public Response getResource(@PathParam("resourceId") String resourceId) {
        Resource resource = getMetaResource(resourceId);
        // The bytes are served with the stored content type rather than as JSON, which the
        // method-level WILDCARD makes possible.
        return Response.ok(resource.content, resource.contentType).build();
    }

    @GET
    @Path("/resources/{resourceId}/download")
    @Produces(MediaType.WILDCARD)
    public Response getDownloadResource(@PathParam("resourceId") String resourceId) {
        Resource resource = getMetaResource(resourceId);
        // Double quotes in the name become underscores so they cannot end the quoted filename
        // early, e.g. a"b.txt is sent as a_b.txt.
        return Response.ok(resource.content, resource.contentType)
                .header("Content-Disposition", "attachment; filename=\"" + resource.name.replace('"', '_') + "\"").build();
    }

    @GET
    @Path("/resources/{resourceId}/meta")
    public Resource getMetaResource(@PathParam("resourceId") String resourceId) {
        return Pollen.found(pollen.resources.get(resourceId));
    }

    /** A PNG of at most 200x200 scaled from the image; 415 for what is not an image. */
    @GET
    @Path("/resources/{resourceId}/preview")
    @Produces("image/png")
    public byte[] getPreviewResource(@PathParam("resourceId") String resourceId) {
        try {
            // ImageIO.read returns null when no installed reader recognises the bytes, hence the
            // 415 check below.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(getMetaResource(resourceId).content));
            if (image == null) {
                throw Pollen.error(415, "not an image");
            }
            // Fits the longer side to 200 and never enlarges: 800x400 gives scale 0.25 and a
            // 200x100 preview, while 150x90 gives min(1, 1.33) = 1 and stays 150x90.
            double scale = Math.min(1, (double) PREVIEW_SIZE / Math.max(image.getWidth(), image.getHeight()));
            // Clamped to at least 1 because a thin image such as 1000x2 has scale 0.2, so its
            // short side would round to 0, and BufferedImage rejects zero sizes.
            int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
            // ARGB keeps the source's transparency in the PNG.
            BufferedImage preview = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = preview.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(preview, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw Pollen.error(415, "not an image");
        }
    }

    @DELETE
    @Path("/resources/{resourceId}")
    public void deleteResource(@PathParam("resourceId") String resourceId, @QueryParam("permission") String permission) {
        Resource resource = getMetaResource(resourceId);
        // A resource belongs to no poll, so the last argument is null.
        pollen.allow(permission, resource.permission, resource.ownerId, null);
        pollen.resources.remove(resourceId);
    }
}
