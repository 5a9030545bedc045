/*
 * Holds a user's identity, contact and token strings for log reports, each defaulting to empty.
 * Equality is hand-written: two instances are equal only when all five fields match. hashCode
 * folds in the same five fields, so equal objects always hash alike.
 */
package com.evrebex.scorpion.teams.dagger.user

class LogReportUserInfo(val userId: String = "", val userName: String = "",
                        val email: String = "", val mobile: String = "", val token: String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogReportUserInfo) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (email != other.email) return false
        if (mobile != other.mobile) return false
        if (token != other.token) return false
        return true
    }

    /**
     * Uses exactly the fields equals compares; folding in a field that equals ignores would let
     * equal objects hash differently.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + mobile.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    override fun toString(): String {
        return "LogReportUserInfo(userId=$userId, userName=$userName, email=$email, mobile=$mobile, token=$token)"
    }
}
