package com.sellara.rolly.dto

/**
 * Per-article counters; nothing here checks that a count is non-negative.
 */
data class TextCount(
    /// <summary>
    ///     文章Id
    /// </summary>
    var articleId: Int,
    
    /// <summary>
    ///     阅读数量
    /// </summary>
    var readCount: Int,

    /// <summary>
    ///     评论数
    /// </summary>
    var commentCount: Int,

    /// <summary>
    ///     收藏数
    /// </summary>
    var favoriteCount: Int,

    /// <summary>
    ///     喜欢数量
    /// </summary>
    var likeCount: Int
)
