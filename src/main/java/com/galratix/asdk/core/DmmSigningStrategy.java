/*
 * A signpost signing strategy that puts the OAuth signature into the Authorization header. It
 * copies every oauth_ and xoauth_ parameter from the signed parameters, adds the signature, and
 * joins them into one header value that starts with "OAuth ".
 */
package com.galratix.asdk.core;

import java.util.Iterator;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.SigningStrategy;

/**
 * OAuthの署名をAuthorizationヘッダーに書きます。
 * oauth_のパラメータに加えて、xoauth_requestor_idなどのxoauth_のパラメータも載せます。
 */
public final class DmmSigningStrategy implements SigningStrategy
{
    private static final long serialVersionUID = 1L;

    @Override
    public String writeSignature(final String signature, final HttpRequest request,
                                 final HttpParameters requestParameters)
    {
        final HttpParameters headerParams = new HttpParameters();
        for (final String key : requestParameters.keySet())
        {
            // Other parameters stay out of the header. For example, from oauth_nonce,
            // xoauth_requestor_id and q, only the first two are copied.
            if (key.startsWith("oauth_") || key.startsWith("xoauth_"))
            {
                headerParams.put(key, requestParameters.get(key));
            }
        }
        // The true flag tells signpost to percent-encode the signature, because its base64 form
        // can contain + and /.
        headerParams.put(OAuth.OAUTH_SIGNATURE, signature, true);

        final StringBuilder sb = new StringBuilder("OAuth ");
        for (final Iterator<String> it = headerParams.keySet().iterator(); it.hasNext();)
        {
            sb.append(headerParams.getAsHeaderElement(it.next()));
            // The separator goes only between elements, giving for example OAuth a="1", b="2" with
            // no trailing comma.
            if (it.hasNext())
            {
                sb.append(", ");
            }
        }
        final String header = sb.toString();
        // setHeader replaces any Authorization header already on the request, and the same string
        // is returned to signpost.
        request.setHeader(OAuth.HTTP_AUTHORIZATION_HEADER, header);
        return header;
    }
}
