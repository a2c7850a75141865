/*
 * Holds one targetUrl string, the only field of a stash reply.
 */
package org.dranevik.web.backend.dto;

import codeBlob.ca.b;

public class StashReplyDto
{
  @b
  public String targetUrl;
}
