/*
 * Holds the reply type for startup images, whose own parse step reads nothing; the inner
 * StartupImage type turns one JSON object into an image record with an id, URL and media id.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class GetStartUpImagesResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 5245553961774381364L;

    @Override
    protected void parseData(JSONObject jsonObject) {
    }

    public class StartupImage extends BaseResponse {

        private int id;
        private String url;
        private String mediaId;

        StartupImage() { }

        public int getId() {
            return id;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            StartupImage startupImage = new StartupImage();
            startupImage.id = Parser.jsonParse(jsonObject, "id", id);
            startupImage.url = Parser.jsonParse(jsonObject, "url", Parser.createTempString());
            startupImage.mediaId = Parser.jsonParse(jsonObject, "media_id", Parser.createTempString());
            return startupImage;
        }
    }
}
