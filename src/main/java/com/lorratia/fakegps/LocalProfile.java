/*
 * Immutable value for a signed-in user: an internal id, a long discordId, a user name, an avatar
 * URL and a VIP flag. equals compares all five fields, hashCode folds them with multiplier 31 in
 * declaration order, and toString prints each as name=value.
 */
package com.lorratia.fakegps;

import kotlin.jvm.internal.Intrinsics;

public final class LocalProfile {
    public final String innerId;
    public final long discordId;
    public final String userName;
    public final String avatarUrl;
    public final boolean isVip;

    /**
     * The three strings are checked through Intrinsics.checkNotNullParameter. discordId is a
     * primitive long, so it cannot be null.
     */
    public LocalProfile(String innerId, long discordId, String userName, String avatarUrl, boolean isVip) {
        Intrinsics.checkNotNullParameter(innerId, "innerId");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(avatarUrl, "avatarUrl");
        this.innerId = innerId;
        this.discordId = discordId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.isVip = isVip;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalProfile)) {
            return false;
        }
        LocalProfile localProfile = (LocalProfile) obj;
        // Fields are checked in declaration order and evaluation stops at the first mismatch. The
        // long and boolean fields are compared with ==.
        return Intrinsics.areEqual(this.innerId, localProfile.innerId) && this.discordId == localProfile.discordId && Intrinsics.areEqual(this.userName, localProfile.userName) && Intrinsics.areEqual(this.avatarUrl, localProfile.avatarUrl) && this.isVip == localProfile.isVip;
    }

    @Override
    public final int hashCode() {
        // Read from the innermost bracket out: h = (((innerId*31 + discordId)*31 + userName)*31 +
        // avatarUrl)*31 + isVip, with int overflow wrapping. The string fields need no null guard
        // because the constructor rejects null.
        return Boolean.hashCode(this.isVip) + ((this.avatarUrl.hashCode() + ((this.userName.hashCode() + ((Long.hashCode(this.discordId) + (this.innerId.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String innerId = this.innerId;
        long discordId = this.discordId;
        String userName = this.userName;
        String avatarUrl = this.avatarUrl;
        boolean isVip = this.isVip;
        // avatarUrl and the discordId value appear in full in the resulting string.
        StringBuilder sb = new StringBuilder("LocalProfile(innerId=");
        sb.append(innerId);
        sb.append(", discordId=");
        sb.append(discordId);
        sb.append(", userName=");
        sb.append(userName);
        sb.append(", avatarUrl=");
        sb.append(avatarUrl);
        sb.append(", isVip=");
        sb.append(isVip);
        sb.append(")");
        return sb.toString();
    }
}
