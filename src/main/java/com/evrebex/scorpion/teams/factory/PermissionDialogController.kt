/*
 * Managed service that can also be told to dismiss its dialog.
 */
package com.evrebex.scorpion.teams.factory

import com.evrebex.scorpion.teams.common.ManagedService

interface PermissionDialogController : ManagedService{
    fun dismissDialog()
}
