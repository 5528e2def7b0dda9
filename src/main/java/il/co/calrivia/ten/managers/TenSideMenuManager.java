package il.co.calrivia.ten.managers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.fragments.AboutFragment;
import il.co.calrivia.ten.fragments.ContactFragment;
import il.co.calrivia.ten.fragments.FaqFragment;
import il.co.calrivia.ten.fragments.SideMenuFragment;
import il.co.calrivia.ten.server_request.GetFaqServerRequest;
import il.co.calrivia.ten.server_request.SendContactServerRequest;
import il.co.calrivia.ten.server_response_data.SideMenuMainItem;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.servers_responses.SendContactResponse;

import java.util.ArrayList;

/**
 * Manager of the side menu and of the screens it leads to that belong to no other manager: the
 * questions and answers, the contact form and the about screen.
 */
public class TenSideMenuManager extends TenBaseManager {

    private static TenSideMenuManager tenSideMenuManager;

    private TenSideMenuManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TenSideMenuManager getInstance(BaseApplication baseApplication) {
        if (tenSideMenuManager == null) {
            tenSideMenuManager = new TenSideMenuManager(baseApplication);
        }
        return tenSideMenuManager;
    }

    @Override
    public void reset() {
        super.reset();
        tenSideMenuManager = null;
    }

    /**
     * Shows the user's side menu rows. A tapped row follows its route, a deep link or a web
     * address, else its url.
     */
    public void pushSideMenuFragment() {
        SideMenuFragment sideMenuFragment = new SideMenuFragment();
        sideMenuFragment.setOnSideMenuItemClickListener(sideMenuMainItem -> {
            String link = sideMenuMainItem.getRoute() != null && !sideMenuMainItem.getRoute().isEmpty() ?
                    sideMenuMainItem.getRoute() : sideMenuMainItem.getUrl();
            baseApplication.getDeepLinkManager().handleUrl(link);
        });
        ArrayList<SideMenuMainItem> rows = new ArrayList<>(app().getUserAccountManager().getUser().getSideMenuItems());
        // A guest has no rows of its own: the general declaration's menu rows stand in, less
        // those for users only (display option 2).
        if (!app().getUserAccountManager().getUser().isLoggedIn()) {
            for (MenuItem menuItem : app().getGeneralDeclaration().getMenuItemList()) {
                if (!"2".equals(menuItem.getDisplayOptions())) rows.add(new SideMenuMainItem(menuItem));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(SideMenuFragment.KEY_SIDE_MENU_ITEMS, rows);
        sideMenuFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(sideMenuFragment, new PushFragmentOption());
    }

    /**
     * The questions and answers are pushed once they arrived.
     */
    public void pushFaqFragment() {
        baseApplication.getCurrentActivity().launchFragment(new FaqFragment(), new PushFragmentOption(),
                new GetFaqServerRequest(null));
    }

    /**
     * Shows the contact form with the given subject chosen. A logged-in user's name, e-mail and
     * phone fill the form.
     */
    public void pushContactFragment(int subjectId) {
        ContactFragment contactFragment = new ContactFragment();
        contactFragment.setOnContactFragmentClickListener(new ContactFragment.OnContactFragmentClickListener() {
            @Override
            public void onContactPhone(String phone) {
                app().getSystemServicesManager().openDialer(baseApplication.getCurrentActivity(), phone);
            }

            @Override
            public void onContactFacebook(String facebookPageId) {
                app().getSystemServicesManager().startFacebook(facebookPageId);
            }

            @Override
            public void onContactSubmit(String name, String email, String phone, String topicId, String content) {
                sendContactServerRequest(name, email, phone, topicId, content);
            }
        });
        TenUser user = app().getUserAccountManager().getUser();
        Bundle bundle = new Bundle();
        bundle.putInt(ContactFragment.KEY_CHOOSEN_SUBJECT, subjectId);
        bundle.putSerializable(ContactFragment.KEY_CONTACT_HASH, app().getGeneralDeclaration().getContactTopicsHashMap());
        bundle.putSerializable(ContactFragment.KEY_CONTACT_NAME, getFullName(user));
        bundle.putSerializable(ContactFragment.KEY_CONTACT_EMAIL, user.getEmail());
        bundle.putSerializable(ContactFragment.KEY_CONTACT_PHONE, user.getPhone());
        contactFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(contactFragment, new PushFragmentOption());
    }

    private static String getFullName(TenUser user) {
        String firstName = user.getFirstName() == null ? "" : user.getFirstName();
        String lastName = user.getLastName() == null ? "" : user.getLastName();
        return (firstName + " " + lastName).trim();
    }

    /**
     * The confirmation dialog closes the contact form.
     */
    private void sendContactServerRequest(String name, String email, String phone, String topicId, String content) {
        baseApplication.getRequestManager().addToRequestQueue(new SendContactServerRequest(name, email, phone, topicId, content,
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                        app().getTenDialogManager().showContactDialog(((SendContactResponse) response).getContactConfiramation());
                    }

                    @Override
                    public void onFailure(String requestTag, BaseServerRequest request,
                                          BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {

                    }
                }));
    }

    /**
     * Shows the app and device details with the user's id, e-mail and phone.
     */
    public void pushAboutFragment() {
        TenUser user = app().getUserAccountManager().getUser();
        AboutFragment aboutFragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AboutFragment.KEY_USER_ID, user.getUserID());
        bundle.putSerializable(AboutFragment.KEY_Email, user.getEmail());
        bundle.putString(AboutFragment.KEY_NUMBER, user.getPhone());
        aboutFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(aboutFragment, new PushFragmentOption());
    }

    /**
     * The type of FaqFragment's listener field. The fragment calls nothing on it, so it declares
     * no method.
     */
    public interface OnFaqListener {
    }
}
