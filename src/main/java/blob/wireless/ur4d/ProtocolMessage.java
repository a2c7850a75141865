/*
 * Holds one line of the receiver's text protocol: method, optional numeric channel code, argument
 * and optional body, with the body's braces recorded in braced. parse fills it from a line whose
 * angle brackets are already stripped; fields absent from a line keep their previous values.
 */
package blob.wireless.ur4d;

import blob.util2.StringUtils;

public final class ProtocolMessage
{
	public String method = "GET";
	public int code = -1;
	public String argument;
	public String body;
	public boolean braced;

	public final void parse(String line)
	{
		// A limit of 4 keeps everything after the third space in the last field, e.g. "REP 1
		// CHAN_NAME {Lead Vox}" gives REP, 1, CHAN_NAME and {Lead Vox}.
		String[] fields = line.split(" ", 4);

		if(fields.length < 2) return;

		method = fields[0];
		code = StringUtils.parseTrailingInt(fields[1]);

		int fld = 2;

		// When parseTrailingInt yields Integer.MIN_VALUE, the second field is read as the argument
		// instead, so "REP MODEL {x}" leaves code at -1 and argument at MODEL.
		if(code == Integer.MIN_VALUE)
		{
			code = -1;
			fld--;
		}

		if(fld < fields.length) argument = fields[fld++];

		if(fld < fields.length)
		{
			StringBuilder sb = new StringBuilder(fields[fld++]);

			for(int i = fld; i < fields.length; i++)
				sb.append(" ").append(fields[i]);

			body = sb.toString().trim();    // trim leading and trailing spaces
			braced = false;

			// Only the first and last characters are removed as braces, e.g. "{Lead Vox}" becomes
			// "Lead Vox".
			if(body.startsWith("{"))
			{
				braced = true;
				body = body.substring(1, body.length() - 1).trim();
			}
		}
	}
}
