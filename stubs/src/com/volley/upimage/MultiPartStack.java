// Stand-in for the Volley multipart upload helper's HttpStack: HurlStack already sends whatever body and content type a request gives (MultiPartStringRequest builds the multipart body).
package com.volley.upimage;

import com.android.volley.toolbox.HurlStack;

public class MultiPartStack extends HurlStack {
}
