// Stand-in for the Umeng share SDK's media type: anything a share service can be handed.
package com.umeng.socialize.media;

public interface UMediaObject {
}
