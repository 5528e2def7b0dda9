package il.co.calrivia.data;

import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * What the start-up requests hand to the rest of the session, in memory only: the application
 * token sent with every request, the methods to send as GET, the general declaration, and the
 * host's header colour and splash image.
 */
public class SessionData {

    private String applicationToken;
    private List<String> methodsToSendAsGetRequest = new ArrayList<>();
    private BaseGeneralDeclarationResponse generalDeclarationResponse;
    private String colorHeaderHex;
    private String splashImageUrl;

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public boolean hasApplicationToken() {
        return applicationToken != null && !applicationToken.isEmpty();
    }

    public List<String> getMethodsToSendAsGetRequest() {
        return methodsToSendAsGetRequest;
    }

    /**
     * A null list is kept as an empty one, so every method is then sent as POST.
     */
    public void setMethodsToSendAsGetRequest(List<String> methodsToSendAsGetRequest) {
        this.methodsToSendAsGetRequest = methodsToSendAsGetRequest == null ? new ArrayList<>() : methodsToSendAsGetRequest;
    }

    public BaseGeneralDeclarationResponse getGeneralDeclarationResponse() {
        return generalDeclarationResponse;
    }

    public void setGeneralDeclarationResponse(BaseGeneralDeclarationResponse generalDeclarationResponse) {
        this.generalDeclarationResponse = generalDeclarationResponse;
    }

    public String getColorHeaderHex() {
        return colorHeaderHex;
    }

    public void setColorHeaderHex(String colorHeaderHex) {
        this.colorHeaderHex = colorHeaderHex;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }
}
