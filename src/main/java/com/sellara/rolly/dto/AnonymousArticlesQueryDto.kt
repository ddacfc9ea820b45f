/*
 * Holds an article id, page size and feed ids for one query.
 */
package com.sellara.rolly.dto

data class AnonymousArticlesQueryDto(
    var articleId: Int,
    var pageSize: Int,
    var feedIds: List<Int>
)
