package org.chorem.pollen.rest.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.microprofile.config.ConfigProvider;

/** A user account; its password is kept hashed and never leaves the server. */
public class User extends Entity {

    public String name;
    public String defaultEmail;
    /** The id of its avatar resource, or null. */
    public String avatar;
    public List<Email> emails = new CopyOnWriteArrayList<>();
    public List<Credential> credentials = new CopyOnWriteArrayList<>();
    @JsonIgnore
    public String passwordHash;
    /** The id of the terms of use the user accepted last. */
    @JsonIgnore
    public String gtuId;

    /** An administrator is a user whose default email is listed in the setting of administrator emails. */
    public boolean isAdministrator() {
        return ConfigProvider.getConfig().getOptionalValues("pollen.admin-emails", String.class)
                .orElse(List.of()).contains(defaultEmail);
    }

    public Email email(String address) {
        return emails.stream().filter(e -> e.address.equalsIgnoreCase(address)).findFirst().orElse(null);
    }

    public static class Email {
        public String address;
        public boolean validated;
        /** The token of the mailed validation link. */
        @JsonIgnore
        public String token;
    }

    public static class Credential {
        public String providerId;
        public String subject;
    }
}
