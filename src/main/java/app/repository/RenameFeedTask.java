package app.repository;

import app.article.dao.ArticleDao_Impl;
import app.article.dao.FeedDao_Impl;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.Feed;

/**
 * Run through runInTransaction, so deleting the old rows and inserting under the new id commit
 * together.
 */
public final class RenameFeedTask implements Runnable {

	public final Feed feed;
	public final String newId;

	public RenameFeedTask(Feed feed, String newId) {
		this.feed = feed;
		this.newId = newId;
	}

	@Override
	public final void run() {
		((ArticleDao_Impl) App.Companion.db().getArticleDao()).deleteByFeed(feed.getId());
		((FeedDao_Impl) FeedRepository.feedDao).deleteById(feed.getId());
		// This changes the caller's Feed object, which carries newId afterwards.
		feed.setId(newId);
		((FeedDao_Impl) FeedRepository.feedDao).insert(feed);
	}
}
