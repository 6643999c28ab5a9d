/*
 * Holds twelve plain-text constants. Tests build their intents from these fields but compare the
 * toolbar with literal text such as Reverse Video. Changing a value therefore changes both what
 * the user sees and what those checks expect.
 */
package com.ralbedex.apps.reverse.video.maker.constants;

/**
 * The tools EditVideoActivity offers. Each value travels as EXTRA_TOOL_REQUEST and is the title
 * the toolbar shows.
 */
public class ToolRequests {
    public static final String RotateVideo = "Rotate Video";
    public static final String ExtractSound = "Extract Sound";
    public static final String ExtractPicture = "Extract Picture";
    public static final String VideoCut = "Video Cut";
    public static final String ReverseVideo = "Reverse Video";
    public static final String WaterMark = "Water Mark";
    public static final String BlackAndWhiteFilter = "Black and White";
    public static final String Join2Files = "Join 2 Files";
    public static final String IncreaseVideoSpeed = "Increase Speed";
    public static final String OverLay2Video = "Overlay Video";
    public static final String ChangeVideoQuality = "Change Quality";
    public static final String FeedInFeedOutTransection = "Fade In Fade Out";
}
