/*
 * Permission-dialog service type that adds nothing to ManagedService.
 */
package com.evrebex.scorpion.teams.factory

import com.evrebex.scorpion.teams.common.ManagedService

interface PermissionDialogService : ManagedService {
}
