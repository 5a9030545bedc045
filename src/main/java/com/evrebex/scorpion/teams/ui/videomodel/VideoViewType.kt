/*
 * Display types that a video tile can take in a page layout.
 */
package com.evrebex.scorpion.teams.ui.videomodel

/**
 * Desc:页面中视频布局的显示类型
 */
enum class VideoViewType {
    LOCAL_PREVIEW,
    LOCAL_PREVIEW_ACTIVE,
    REMOTE_VIDEO,
    ACTIVE_VIDEO,
    NONE
}
