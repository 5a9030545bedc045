/*
 * Declares ContactRecord, a class with no members that CallRecordUpdateModel carries as its
 * record.
 */
package com.evrebex.scorpion.teams.module.contacts

class ContactRecord
