/*
 * Holds one banner from a server reply. A blank instance made by the no-argument constructor acts
 * as a factory: createResponse reads each field with a default and returns a new Banner. Equality
 * compares id alone.
 */
package il.co.calrivia.ten.server_response_data

import il.co.calrivia.Parser.Parser
import il.co.calrivia.server_responses.BaseResponse
import org.json.JSONObject

data class Banner ( var id : String, var type : String, var bannerKey : String, var title : String, var description : String, var mobileImage : String,
                    var buttonText : String, var buttonLink : String, var countdownTs : Long) : BaseResponse(){

    constructor() : this("","","", "", "", "", "", "", 0)

    /**
     * Missing keys fall back to empty strings or 0, so a banner without countdown_ts ends with
     * countdownTs 0, and 90 seconds becomes 90000.
     */
    override fun createResponse(jsonObject: JSONObject): BaseResponse {

        val id = Parser.jsonParse(jsonObject, "id", "")
        val type = Parser.jsonParse(jsonObject, "type", "")
        val bannerKey = Parser.jsonParse(jsonObject, "banner_key", "")
        val title = Parser.jsonParse(jsonObject, "title", "")
        val description = Parser.jsonParse(jsonObject, "description", "")
        val mobileImage = Parser.jsonParse(jsonObject, "mobile_image", "")
        val buttonText = Parser.jsonParse(jsonObject, "button_text", "")
        val buttonLink = Parser.jsonParse(jsonObject, "button_link", "")
        // countdown_ts arrives in seconds; stored in milliseconds
        val countdownTs = 1000L * Parser.jsonParse(jsonObject, "countdown_ts", 0L)

        return Banner(id, type,bannerKey,title, description, mobileImage, buttonText, buttonLink, countdownTs)
    }

    /**
     * Two banners with the same id are equal even if their title, image or countdown differ,
     * because this replaces the data-class equality over all fields.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is Banner){
            id == other.id
        }else{
            false
        }
    }

    /**
     * These are codes for the type field, such as "2" for a countdown banner. createResponse keeps
     * type as a raw string and does not map it to this enum.
     */
    enum class BannerType(val type : String){
        IMAGE("1"),
        COUNTDOWN("2")
    }
}
