/*
 * Manages a poll's voter lists and their members over REST, and mails their vote invitations.
 * Every read, edit and delete resolves the poll through pollen.poll with the permission query
 * parameter, then picks lists and members by id with Pollen.find. The objects found are changed in
 * place, so every change lands in the poll's own lists. New lists and members go through fresh,
 * which sets their ids and vote tokens; invite then mails each member a link carrying that token
 * and records on the poll which addresses failed.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import java.util.List;
import org.chorem.pollen.rest.api.Mails;
import org.chorem.pollen.rest.api.Pollen;
import org.chorem.pollen.rest.api.model.FavoriteList;
import org.chorem.pollen.rest.api.model.Member;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.VoterList;

/** The voter lists of a poll and their invitations, for the poll's creator only. */
@Path("/v1")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class VoterListApi {

    @Inject
    Pollen pollen;

    /**
     * Sends the invitation mails and supplies linkBase, the start of each mailed vote link.
     */
    @Inject
    Mails mails;

    /** Gives new ids to a list and its members, and each member a new vote token, not invited yet. */
    public static VoterList fresh(VoterList list) {
        // Any id or token present in the request body is replaced, so the values a client sends
        // are never kept.
        list.id = Pollen.id();
        list.members.forEach(VoterListApi::fresh);
        return list;
    }

    /**
     * Resetting invited means the next plain invite mails this member, even if the incoming data
     * said it was already invited.
     */
    private static Member fresh(Member member) {
        member.id = Pollen.id();
        member.token = Pollen.token();
        member.invited = false;
        return member;
    }

    /** Replaces all the voter lists of the poll. */
    @PUT
    @Path("/polls/{pollId}/voters")
    public List<VoterList> saveVoters(@PathParam("pollId") String pollId, @QueryParam("permission") String permission,
            List<VoterList> lists) {
        Poll poll = pollen.poll(pollId, permission);
        // Each member gets a new token here, so after the replacement no tokens from the old lists
        // belong to any member of the poll.
        lists.forEach(VoterListApi::fresh);
        // Clearing and refilling keeps the poll's own list object, which is what the response
        // returns. An empty body leaves the poll with no voter lists.
        poll.voterLists.clear();
        poll.voterLists.addAll(lists);
        return poll.voterLists;
    }

    @GET
    @Path("/polls/{pollId}/voterLists")
    public List<VoterList> getVoterLists(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        return pollen.poll(pollId, permission).voterLists;
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}")
    public VoterList getVoterList(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission) {
        // The list returned is the poll's live object, so callers that edit it change the poll
        // directly.
        return Pollen.find(getVoterLists(pollId, permission), listId);
    }

    @POST
    @Path("/polls/{pollId}/voterLists/{listId}")
    public VoterList editVoterListPost(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission, VoterList changes) {
        VoterList list = getVoterList(pollId, listId, permission);
        // A missing name keeps the old one, but weight is always copied, so a body without a
        // weight sets whatever value the deserialized body holds.
        list.name = changes.name == null ? list.name : changes.name;
        list.weight = changes.weight;
        return list;
    }

    @PUT
    @Path("/polls/{pollId}/voterLists/{listId}")
    public VoterList editVoterListPut(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission, VoterList changes) {
        // PUT applies exactly the same partial update as POST.
        return editVoterListPost(pollId, listId, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}/voterLists/{listId}")
    public void deleteVoterList(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission) {
        // The found list is removed from the same poll list it was taken from.
        getVoterLists(pollId, permission).remove(getVoterList(pollId, listId, permission));
    }

    @POST
    @Path("/polls/{pollId}/voterLists/{listId}/members")
    public Member addMember(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission, Member member) {
        // The name is the one checked field; email and weight are kept as sent.
        Pollen.required(member.name, "name");
        // fresh changes the posted member itself, so the returned object carries its new id and
        // token.
        getVoterList(pollId, listId, permission).members.add(fresh(member));
        return member;
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/members")
    public List<Member> getMembers(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission) {
        return getVoterList(pollId, listId, permission).members;
    }

    /** The members of every list of the poll. */
    @GET
    @Path("/polls/{pollId}/members")
    public List<Member> getMembers(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // The lists are flattened in order, so a member placed in two lists appears twice. toList
        // gives an unmodifiable list.
        return getVoterLists(pollId, permission).stream().flatMap(list -> list.members.stream()).toList();
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}")
    public Member getMember(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        // The lookup searches only the members of the given list, so a member id from another list
        // of the same poll does not match here.
        return Pollen.find(getMembers(pollId, listId, permission), memberId);
    }

    @POST
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}")
    public Member editMemberPost(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission, Member changes) {
        Member member = getMember(pollId, listId, memberId, permission);
        // Unlike the voter list edit, this is a full replace: an email or weight missing from the
        // body overwrites the stored value.
        member.name = Pollen.required(changes.name, "name");
        member.email = changes.email;
        member.weight = changes.weight;
        return member;
    }

    @PUT
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}")
    public Member editMemberPut(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission, Member changes) {
        return editMemberPost(pollId, listId, memberId, permission, changes);
    }

    @DELETE
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}")
    public void deleteMember(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        // The member is removed from its own list's members, the same list getMembers returns.
        getMembers(pollId, listId, permission).remove(getMember(pollId, listId, memberId, permission));
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}/invite")
    public Member sendInvitationMember(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        // The poll is loaded again only for the mail text; the permission reaches pollen only
        // through getMember. get(0) is the single member after invite has updated it.
        return invite(pollen.poll(pollId), List.of(getMember(pollId, listId, memberId, permission)), false).get(0);
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/invite")
    public List<Member> sendInvitationVoterList(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission) {
        // With again false, only members not yet invited are mailed; the others come back
        // unchanged.
        return invite(pollen.poll(pollId), getMembers(pollId, listId, permission), false);
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/members/{memberId}/reinvite")
    public Member resendInvitationMember(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        // With again true, the member is mailed even when already invited.
        return invite(pollen.poll(pollId), List.of(getMember(pollId, listId, memberId, permission)), true).get(0);
    }

    @GET
    @Path("/polls/{pollId}/voterLists/{listId}/reinvite")
    public List<Member> resendInvitationVoterList(@PathParam("pollId") String pollId, @PathParam("listId") String listId,
            @QueryParam("permission") String permission) {
        return invite(pollen.poll(pollId), getMembers(pollId, listId, permission), true);
    }

    /** The voter lists in the export format of the favorite lists, ready for their import. */
    @GET
    @Path("/polls/{pollId}/voterLists/export")
    public List<FavoriteList> exportFavoriteLists(@PathParam("pollId") String pollId,
            @QueryParam("permission") String permission) {
        // Each voter list becomes a favorite list that keeps the list's id and name, with its
        // members converted by FavoriteListApi.contact.
        return getVoterLists(pollId, permission).stream().map(list -> {
            FavoriteList favorite = new FavoriteList();
            favorite.id = list.id;
            favorite.name = list.name;
            list.members.forEach(member -> favorite.members.add(FavoriteListApi.contact(member)));
            return favorite;
        }).toList();
    }

    /**
     * Mails the members the link to vote with their token: only those not invited yet, unless again.
     * A failed send is recorded for getInvalidEmails.
     */
    private List<Member> invite(Poll poll, List<Member> members, boolean again) {
        for (Member member : members) {
            // Example: with again false, a member whose invited is true is skipped and returned as
            // it is.
            if (again || !member.invited) {
                // The link puts the member's token in the token query parameter under
                // mails.linkBase; the subject and text carry the poll title.
                if (mails.send(member.email, "Invitation to vote: " + poll.title, "You are invited to vote in the poll \""
                        + poll.title + "\": " + mails.linkBase + "/v1/polls/" + poll.id + "/votes?token=" + member.token)) {
                    // A successful send marks the member and takes the address off the poll's
                    // invalid list, so a later resend clears an earlier failure.
                    member.invited = true;
                    poll.invalidEmails.remove(member.email);
                } else {
                    // invited stays false, so the next plain invite tries again. String.valueOf
                    // records a null email as the text "null".
                    poll.invalidEmails.add(String.valueOf(member.email));
                }
            }
        }
        // Returns the same list it was given, with its members changed in place.
        return members;
    }
}
