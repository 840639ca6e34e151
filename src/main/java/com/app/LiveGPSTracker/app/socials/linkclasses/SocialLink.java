/*
 * Extends the id and enabled flag of Social with owner, image and bot details, set through
 * overloaded constructors or setters. equals compares two links field by field.
 */
package com.app.LiveGPSTracker.app.socials.linkclasses;

public class SocialLink extends Social {
  protected long ownerId = 0L;
  /**
   * Every string except description starts as "", but the setters and constructors accept null.
   * description starts as null and is read back as "".
   */
  protected String ownerName = "", imageLink = "", botToken = "", botName = "", description;

  public SocialLink(int socialId) {
    super(socialId);
  }

  public SocialLink(int socialId, boolean enabled) {
    super(socialId, enabled);
  }

  public SocialLink(int socialId, long ownerId, boolean enabled) {
    super(socialId, enabled);
    this.ownerId = ownerId;
  }

  public SocialLink(int socialId, long ownerId, String ownerName) {
    super(socialId);
    this.ownerId = ownerId;
    this.ownerName = ownerName;
  }

  public SocialLink(int socialId, long ownerId, String ownerName, boolean enabled) {
    super(socialId, enabled);
    this.ownerId = ownerId;
    this.ownerName = ownerName;
  }

  public SocialLink(int socialId, long ownerId, String ownerName, String imageLink) {
    super(socialId);
    this.ownerId = ownerId;
    this.ownerName = ownerName;
    this.imageLink = imageLink;
  }

  public SocialLink(int socialId, long ownerId, String ownerName, String imageLink, boolean enabled) {
    super(socialId, enabled);
    this.ownerId = ownerId;
    this.ownerName = ownerName;
    this.imageLink = imageLink;
  }

  public String getBotName() {
    return botName;
  }

  public void setBotName(String botName) {
    this.botName = botName;
  }

  public String getBotToken() {
    return botToken;
  }

  public void setBotToken(String botToken) {
    this.botToken = botToken;
  }

  public long getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(long ownerId) {
    this.ownerId = ownerId;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  public String getImageLink() {
    return imageLink;
  }

  public void setImageLink(String imageLink) {
    this.imageLink = imageLink;
  }

  /**
   * This method takes a SocialLink, not an Object, and obj must be non-null or the first field
   * access throws. It compares socialId, ownerId, ownerName, imageLink, botToken and botName;
   * enabled and description are not compared.
   */
  public boolean equals(SocialLink obj) {
    if (socialId != obj.socialId) return false;

    if (ownerId != obj.ownerId) return false;

    // Two nulls match, but null never matches "". For example, ownerName null against "" returns
    // false.
    if (ownerName != null && obj.ownerName != null) {
      if (!ownerName.equals(obj.ownerName)) return false;
    } else {
      if (!(ownerName == null && obj.ownerName == null)) return false;
    }

    if (imageLink != null && obj.imageLink != null) {
      if (!imageLink.equals(obj.imageLink)) return false;
    } else {
      if (!(imageLink == null && obj.imageLink == null)) return false;
    }

    if (botToken != null && obj.botToken != null) {
      if (!botToken.equals(obj.botToken)) return false;
    } else {
      if (!(botToken == null && obj.botToken == null)) return false;
    }

    if (botName != null && obj.botName != null) {
      if (!botName.equals(obj.botName)) return false;
    } else {
      if (!(botName == null && obj.botName == null)) return false;
    }

    return true;
  }

  public String getDescription() {
    return description != null ? description : "";
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
